/*
 * Lists the parts of one episode from an XML feed addressed by the drama_id extra, under a banner
 * ad, and opens a tapped part in WatchDrama or in UrlEncoder depending on the row's is_rule value.
 * onCreate shows the drama name and episode passed in, using the keys OldDramaEpisodes2 puts. Only
 * when drama_id is present does it start OldDramaPartsData, which parses every data element into
 * mylist off the main thread and then attaches an EpisodesAdapter over it. The click handler
 * indexes the same mylist by position.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.s3.adapters.EpisodesAdapter;
import com.s3.helper.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OldDramaParts2 extends Activity {

	ListView lv;
	TextView text1, text2;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	String url = "http://media-feed.example/webservices/search_episodes_parts_new.php?id=";
	ProgressDialog progressBar;
	String img;
	Intent partsintent;
	RelativeLayout Banner_Adview;
	AdView adView;
	SharedPreferences pref;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episodes);

		pref = getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);

		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(pref.getString("Banner_id", null));

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();

		// Add the AdListener
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Banner_Adview.setVisibility(View.VISIBLE);
				Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
				super.onAdLoaded();
			}
		});

		adView.loadAd(adRequest);
		// Add the adView to the banner layout
		Banner_Adview.addView(adView);

		text1 = (TextView) findViewById(R.id.txt1);
		text2 = (TextView) findViewById(R.id.txt2);

		lv = (ListView) findViewById(R.id.old_drama_parts);

		partsintent = getIntent();

		// Only drama_id gates the fetch; drama_name and episode are shown as they come, even when
		// absent.
		if (partsintent.getStringExtra("drama_id") != null) {
			String str = partsintent.getStringExtra("drama_id");

			text1.setText(partsintent.getStringExtra("drama_name"));
			text2.setText(partsintent.getStringExtra("episode"));
			url += str;

			new OldDramaPartsData().execute();

		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				HashMap<String, String> mHashMap = mylist.get(position);

				// Rows whose is_rule is "0" open WatchDrama and other values open UrlEncoder; both
				// get the row's url under the key URL.
				if (mHashMap.get("is_rule").equals("0")) {
					Intent in = new Intent(OldDramaParts2.this,
							WatchDrama.class);
					in.putExtra("URL", mHashMap.get("url"));
					startActivity(in);
				} else {
					Intent in = new Intent(OldDramaParts2.this,
							UrlEncoder.class);
					in.putExtra("URL", mHashMap.get("url"));
					startActivity(in);
				}
			}
		});
	}

	private class OldDramaPartsData extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			progressBar = ProgressDialog.show(OldDramaParts2.this,
					"Please Wait...", "Loading...");

		}

		@Override
		protected String doInBackground(String... params) {
			// Empty on success and null after any exception, which onPostExecute turns into a
			// toast.
			String output = "";
			try {
				XmlParser parser = new XmlParser();
				String xml = parser.getXmlFromUrl(url);
				Document doc = parser.getDomElement(xml);

				NodeList nl = doc.getElementsByTagName("data");
				// looping through all <data> nodes
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);

					String id = parser.getValue(e, "id");
					String part = parser.getValue(e, "part");
					String depid = parser.getValue(e, "depid");
					String img = parser.getValue(e, "part_img");

					// This local url is the row's link; it hides the url field only inside the
					// loop, after the fetch above has read the field.
					String url = parser.getValue(e, "url");
					String is_rule = parser.getValue(e, "is_rule");

					// Every row carries the same image, the drama_img extra passed in by the
					// caller.
					String part_image = partsintent.getStringExtra("drama_img");

					// adding each child node to HashMap key => value
					map.put("drama_img", part_image);

					map.put("id", id);
					map.put("part", part);
					map.put("depid", depid);
					map.put("url", url);
					// is_rule is kept as the raw string from the feed, and the click handler
					// compares it with "0".
					map.put("is_rule", is_rule);

					// Rows go into mylist from the background thread, before any adapter exists;
					// rows added before a failure remain, but no adapter is set.
					mylist.add(map);

				}

			} catch (Exception e) {
				output = null;
				e.printStackTrace();

			}
			return output;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.dismiss();
			// a feed that could not be had is told of, not shown as a drama without rows
			if (result == null) {
				Toast.makeText(OldDramaParts2.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
				return;
			}
			// The adapter is built once parsing ends, over the same mylist the click handler
			// reads.
			EpisodesAdapter adaptor = new EpisodesAdapter(OldDramaParts2.this,
					mylist);
			lv.setAdapter(adaptor);
		}
	}

}
