/*
 * Lists the parts of one drama episode. The drama id from the launching intent is appended to a
 * fixed XML endpoint, and a background task parses the parts into mylist, with a banner ad
 * alongside. Tapping a part sends its url to WatchDrama or to UrlEncoder, depending on the part's
 * is_rule value. The list adapter and the click handler share mylist by position.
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
import android.widget.AdapterView.OnItemClickListener;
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

public class Episodes extends Activity {
	TextView text1, text2;
	ListView lv;
	Intent partsintent;
	SharedPreferences pref;
	RelativeLayout Banner_Adview;
	String img;
	ProgressDialog progressBar;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	/**
	 * onCreate appends the drama id, so this field holds the full request URL once loading starts.
	 */
	String url = "http://dramas.provider.example/webservices/search_episodes_parts_new.php?id=";
	/** The view to show the ad. */
	AdView adView;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episodes);
		
		pref=getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);
		
		Banner_Adview= (RelativeLayout) findViewById(R.id.Banner_Ad);

		// Create the adView.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(pref.getString("Banner_id", null));
		
		
		AdRequest adRequest =new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("TEST_DEVICE_ID")
		.build();
		
		AdListener listener = new AdListener() {         
			@Override
			public void onAdLoaded() {

				Banner_Adview.setVisibility(View.VISIBLE);
				Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
				super.onAdLoaded();
			}
		};
		adView.setAdListener(listener);
		adView.loadAd(adRequest);
		Banner_Adview.addView(adView);
		
		
		text1 = (TextView) findViewById(R.id.txt1);
		text2 = (TextView) findViewById(R.id.txt2);
		lv = (ListView) findViewById(R.id.old_drama_parts);

		partsintent = getIntent();

		// Without a drama_id extra nothing is loaded and the list stays empty.
		if (partsintent.getStringExtra("drama_id") != null) {
			String id = partsintent.getStringExtra("drama_id");
			text1.setText(partsintent.getStringExtra("drama_name"));
			text2.setText(partsintent.getStringExtra("episode"));
			url = url + id;
			new OldDramaPartsData().execute();

		}

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String>  map = mylist.get(position);
                
				// "0" means the url can be played directly, and any other value goes to UrlEncoder
				// first.
				if(map.get("is_rule").equals("0")){
				Intent intent = new Intent(Episodes.this, WatchDrama.class);
				intent.putExtra("URL", map.get("url"));
				startActivity(intent);
				}else{
					Intent intent = new Intent(Episodes.this, UrlEncoder.class);
					intent.putExtra("URL", map.get("url"));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fetches the parts feed and fills mylist. It returns an empty string on success and null on
	 * any exception.
	 */
	private class OldDramaPartsData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressBar = ProgressDialog.show(Episodes.this, "Please Wait...", "Loading...");

		};

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			try {

				XmlParser xmlparser = new XmlParser();
				// Uses XmlParser's own fetch, unlike the channel screen, which goes through
				// Helping2.
				String xml = xmlparser.getXmlFromUrl(url);
				Document doc = xmlparser.getDomElement(xml);
				NodeList nl = doc.getElementsByTagName("data");
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					String id = xmlparser.getValue(e, "id");
					String part = xmlparser.getValue(e, "part");
					String depid = xmlparser.getValue(e, "depid");
					String image = xmlparser.getValue(e, "part_img");
					String video_url = xmlparser.getValue(e, "url");
					String is_rule = xmlparser.getValue(e, "is_rule");

					 // The per-part image read above is replaced by the drama image from the
					 // intent, so every row shows the same picture.
					 image = partsintent.getStringExtra("drama_img");
					
					map.put("drama_img", image);
					map.put("id", id);
					map.put("part", part);
					map.put("depid", depid);
					map.put("url", video_url);
					map.put("is_rule", is_rule);

					mylist.add(map);
				}

			} catch (Exception e) {
				result = null;

				e.printStackTrace();

			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.dismiss();
			// a feed that could not be had is told of, not shown as a drama without rows
			if (result == null) {
				Toast.makeText(Episodes.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
				return;
			}
			EpisodesAdapter adaptor = new EpisodesAdapter(Episodes.this, mylist);
			lv.setAdapter(adaptor);

		}
	}
}
