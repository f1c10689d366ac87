/*
 * Lists the parts of one episode, read once from an XML feed whose address ends with the drama_id
 * extra, under a banner ad, and plays a tapped part in WatchDrama. onCreate sets up the ad and
 * views, checks the intent and only then starts OldDramaPartsData. That task parses every data
 * element into mylist off the main thread and, in onPostExecute, attaches an OldDramaPartsAdapter
 * over mylist. The click handler reads the same mylist by position to find the part's url.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.s3.adapters.OldDramaPartsAdapter;
import com.s3.helper.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("deprecation")
public class OldDramaParts extends Activity {

	/**
	 * DATA names the element for each row; ID, PART, DEP_ID and URL name child elements read from
	 * each row.
	 */
	static final String DATA = "data";
	static final String ID = "id";
	static final String PART = "part";
	static final String DEP_ID = "depid";
	static final String URL = "url";
	static final String IMAGE = "part_image";
	
	ListView lv;
	/**
	 * Filled by the background task, then read by position by the adapter and the click handler.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	String url = "http://media-feed.example/webservices/search_episodes_parts?id=";
	ProgressDialog progressBar;
	String img;
	Intent partsintent;
	RelativeLayout Banner_Adview;
	AdView adView;
	SharedPreferences pref;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_drama_parts);

		pref = getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);
		
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// This is null when Admob_ids holds no Banner_id.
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

		TextView tv = (TextView) findViewById(R.id.txt1);

		lv = (ListView) findViewById(R.id.old_drama_parts);

		partsintent = getIntent();

		// All three extras must be present; if any is missing, the title stays unset, no fetch
		// starts and the list stays empty.
		if (partsintent.getStringExtra("drama_id") != null
				&& partsintent.getStringExtra("image") != null
				&& partsintent.getStringExtra("drama_name") != null) {
			tv.setText(partsintent.getStringExtra("drama_name"));
			String str = partsintent.getStringExtra("drama_id");
			img = partsintent.getStringExtra("image");
			url += str;

			new OldDramaPartsData().execute();
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				HashMap<String, String> mHashMap = mylist.get(position);

				Intent in = new Intent(OldDramaParts.this, WatchDrama.class);

				// Only the row's url is passed on, under the key URL.
				in.putExtra("URL", mHashMap.get("url"));

				startActivity(in);

			}
		});
	}

	private class OldDramaPartsData extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			progressBar = ProgressDialog.show(OldDramaParts.this,
					"Please Wait...", "Loading...");

		}

		@Override
		protected String doInBackground(String... params) {
			// Empty on success and null after any exception; onPostExecute tells the two apart
			// only by null.
			String output = "";
			try {
				XmlParser parser = new XmlParser();
				String xml = parser.getXmlFromUrl(url);
				Document doc = parser.getDomElement(xml);

				NodeList nl = doc.getElementsByTagName(DATA);
				// looping through all <data> nodes
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					
					String id = parser.getValue(e, ID);
					String part = parser.getValue(e, PART);
					String depid = parser.getValue(e, DEP_ID);
					// Every row gets the same image, the image extra from the opening intent,
					// rather than one from the feed.
					String part_image = partsintent.getStringExtra("image");
					
					map.put("img", part_image);
					String url = parser.getValue(e, URL);

					// adding each child node to HashMap key => value
					map.put("id", id);
					map.put("part", part);
					map.put("depid", depid);
					map.put("url", url);

					// Rows go into mylist directly from the background thread, and no adapter is
					// attached until onPostExecute; rows added before a failure stay in mylist
					// without being shown.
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
				Toast.makeText(OldDramaParts.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
				return;
			}
			// The adapter is created once, after the whole feed has been parsed.
			OldDramaPartsAdapter adaptor = new OldDramaPartsAdapter(
					OldDramaParts.this, mylist);
			lv.setAdapter(adaptor);

			// On success, result is the empty string, so this logs an empty message.
			Log.d("Drama Parts", result);
		}
	}

}
