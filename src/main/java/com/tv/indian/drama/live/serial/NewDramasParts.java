/*
 * Shows the parts of one drama: the cat_id extra is added to a feed address, an AsyncTask fetches
 * that feed and parses each <data> element into a map, and the list grows page by page through a
 * load button that appears once the last row is on screen. onPostExecute, on the main thread,
 * appends the parsed rows to myList, attaches an adapter on the first page and only notifies it
 * after that, then advances page. Tapping a row opens Episodes with that row's id, image and
 * episodes values and the drama name from the starting intent. A banner ad is loaded with the unit
 * id stored under Banner_id in the Admob_ids preferences.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.s3.adapters.NewDramaPartsAdapter;
import com.s3.helper.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewDramasParts extends Activity {

	RelativeLayout btn_load_layout;
	ProgressDialog progressBar;
	ListView lv;
	TextView tv;
	Button load;
	/**
	 * Set by onScroll and compared when scrolling stops: lastItem is one past the last visible
	 * row, so it equals totalItems only when the final row is on screen; for example, rows from 3
	 * with 7 visible of 10 give 3 + 7 = 10, which equals 10.
	 */
	int lastItem, totalItems;

	ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();

	String url = "http://dramas.example/webservices/search_drama_episodes.php?cid=";

	RelativeLayout Banner_Adview;
	AdView adView;
	SharedPreferences pref;

	
	/**
	 * The page the next load counts as; it stays 1 until a load reads its feed, so the first
	 * successful load creates the adapter and later ones only notify it.
	 */
	int page =  1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_drama_parts);

		pref = getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);

		btn_load_layout = (RelativeLayout) findViewById(R.id.layout_list_load);
		btn_load_layout.setVisibility(View.GONE);
		load = (Button) findViewById(R.id.btn_list_load);
		load.setVisibility(View.GONE);

		// create Admob ads
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(pref.getString("Banner_id",null));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();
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


		tv = (TextView) findViewById(R.id.txt1);
		lv = (ListView) findViewById(R.id.new_drama_parts);

		final Intent i = getIntent();

		// Both extras must be present for the drama id to join the address and the title to be
		// set; if either is missing, url keeps only its base address.
		if (i.getStringExtra("cat_id") != null && i.getStringExtra("drama_name") != null) {
			tv.setText(i.getStringExtra("drama_name"));
			String str = i.getStringExtra("cat_id");
			Log.d("cat_id", str);
			url += str;
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

				HashMap<String, String> map = myList.get(position);
				Intent in = new Intent(NewDramasParts.this, Episodes.class);
				in.putExtra("drama_id", map.get("id"));
				in.putExtra("drama_img", map.get("drama_img"));
				in.putExtra("episode", map.get("episodes"));
				in.putExtra("drama_name", i.getStringExtra("drama_name"));
				startActivity(in);
			}
		});

		// Started only after url holds the drama id, because doInBackground reads the url field
		// when it runs.
		new NewDramaPartsData().execute();

		load.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each click appends "&page=" and the current page number to the url field itself,
				// which the task started next then fetches.
				url+="&page="+page;
				Log.d(url,url);
				
				
				new NewDramaPartsData().execute();
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The load button shows only when the list comes to rest with its last row
					// visible, and is hidden at any other rest.
					if (lastItem == totalItems) {
						btn_load_layout.setVisibility(View.VISIBLE);
						load.setVisibility(View.VISIBLE);
					} else {
						btn_load_layout.setVisibility(View.GONE);
						load.setVisibility(View.GONE);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (view.getId() == R.id.new_drama_parts) {
					lastItem = firstVisibleItem + visibleItemCount;
					totalItems = totalItemCount;
				}
			}
		});
	}

	private class NewDramaPartsData extends AsyncTask<String, Void, String> {

		// the rows parsed, handed to myList on the main thread in onPostExecute
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		protected void onPreExecute() {
			progressBar = ProgressDialog.show(NewDramasParts.this, "Please Wait...", "Loading...");
		}

		protected String doInBackground(String... params) {

			String result = "";
			try {
				XmlParser parser = new XmlParser();
				// Reads the activity's url field; the local url declared in the loop below holds
				// each row's own value and does not change the address.
				String xml = parser.getXmlFromUrl(url); // getting XML from URL
				Log.d("xml====", xml);
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName("data");
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value

					String id = parser.getValue(e, "id");
					String episodes = parser.getValue(e, "episodes");

					String category = parser.getValue(e, "cat_id");
					String img = parser.getValue(e, "drama_img");
					String url = parser.getValue(e, "url");

					System.out.println("URL= " + url);

					map.put("id", id);
					map.put("episodes", episodes);
					map.put("cat_id", category);
					map.put("drama_img", img);
					map.put("url", url);

					rows.add(map);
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
			// a failed page is told of, and fetched again by the next load
			if (result == null) {
				Toast.makeText(NewDramasParts.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
				return;
			}
			myList.addAll(rows);
			NewDramaPartsAdapter adaptor;
			// A failed first load leaves page at 1, so the next successful load still creates and
			// attaches the adapter; page rises above 1 only after that, so the cast below finds
			// this adapter.
			if(page ==1){
			adaptor = new NewDramaPartsAdapter(NewDramasParts.this, myList);
			
			lv.setAdapter(adaptor);
			}
			else {
				// notify the adapter attached to the list
				((NewDramaPartsAdapter) lv.getAdapter()).notifyDataSetChanged();
				btn_load_layout.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
			}
			Log.d("Old Dramas", result);

			// Advances after every load that got its feed, including one that added no rows.
			page++;

		}

	}
}
