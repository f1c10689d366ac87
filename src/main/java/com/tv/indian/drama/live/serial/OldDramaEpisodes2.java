/*
 * Shows the episode list of one drama, read page by page from an XML feed whose address is built
 * from the cat_id extra, under a banner ad. onCreate sets up the views and the ad, completes url,
 * wires the listeners and starts the first NewDramaPartsData fetch. The scroll listener tracks
 * whether the bottom row is visible and reveals a load button; a click on it adds a page parameter
 * to url and starts another fetch. Each fetch parses rows off the main thread, then appends them
 * to myList, which the adapter and the click handler both index by position, while page decides
 * whether to create the adapter or only notify it.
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

public class OldDramaEpisodes2 extends Activity {

	ListView lv;
	TextView tv;
	/**
	 * Every row parsed so far, in feed order; list positions index straight into it, and rows are
	 * only ever appended.
	 */
	ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
	/**
	 * Base feed address: onCreate appends the category id, each load click appends a page
	 * parameter, and every fetch reads this field as it stands at that moment.
	 */
	String url = "http://media-feed.example/webservices/search_drama_episodes.php?cid=";
	ProgressDialog progressBar;
	RelativeLayout Banner_Adview, btn_load_layout;
	AdView adView;
	Button load;
	/**
	 * Number of the next page to show; it starts at 1 and rises only after a fetch that succeeded,
	 * and a result on page 1 is the one that creates the adapter.
	 */
	int page = 1;
	/**
	 * Written by onScroll: lastItem is one past the last visible row and totalItems is the row
	 * count, so the two are equal exactly when the bottom row is on screen.
	 */
	int lastItem, totalItems;
	SharedPreferences pref;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_drama_parts);

		pref = getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);

		btn_load_layout = (RelativeLayout) findViewById(R.id.layout_list_load);
		btn_load_layout.setVisibility(View.GONE);
		load = (Button) findViewById(R.id.btn_list_load);
		load.setVisibility(View.GONE);

		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// The ad unit id comes from the Admob_ids preferences, and null is passed when no
		// Banner_id is stored.
		adView.setAdUnitId(pref.getString("Banner_id", null));

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();

		// Add the AdListener
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The banner container is made visible and centred only after an ad has arrived.
				Banner_Adview.setVisibility(View.VISIBLE);
				Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
				super.onAdLoaded();
			}
		});

		adView.loadAd(adRequest);
		// Add the adView to the banner layout
		Banner_Adview.addView(adView);

		tv = (TextView) findViewById(R.id.txt1);

		lv = (ListView) findViewById(R.id.new_drama_parts);

		final Intent i = getIntent();

		// Both extras are needed to set the title and complete the feed address; if either is
		// missing, url keeps nothing after cid= and the first fetch below still runs.
		if (i.getStringExtra("cat_id") != null
				&& i.getStringExtra("drama_name") != null) {
			tv.setText(i.getStringExtra("drama_name"));
			String str = i.getStringExtra("cat_id");

			Log.d("cat_id", str);
			url += str;
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A position maps straight into myList because the adapter is built from that
				// list.
				HashMap<String, String> mHashMap = myList.get(position);

				Intent in = new Intent(OldDramaEpisodes2.this,
						OldDramaParts2.class);

				// These keys match what OldDramaParts2 reads; drama_name is taken from this
				// activity's own intent, not from the row.
				in.putExtra("drama_id", mHashMap.get("id"));
				in.putExtra("drama_img", mHashMap.get("drama_img"));
				in.putExtra("episode", mHashMap.get("episodes"));
				in.putExtra("drama_name", i.getStringExtra("drama_name"));

				startActivity(in);

			}
		});

		// The first fetch runs with page 1 and no page parameter, so its result creates the
		// adapter.
		new NewDramaPartsData().execute();

		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: after the first page succeeds, page is 2, so this adds &page=2; on
				// success page becomes 3, and the next click adds &page=3.
				url += "&page=" + page;
				new NewDramaPartsData().execute();
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This is checked only when scrolling comes to rest. Example: rows 5 to 14 visible
				// out of 15 give lastItem 15, equal to totalItems 15, so the button appears.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (lastItem == totalItems) {
						btn_load_layout.setVisibility(View.VISIBLE);
						load.setVisibility(View.VISIBLE);
					} else {
						btn_load_layout.setVisibility(View.GONE);
						load.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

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
			progressBar = ProgressDialog.show(OldDramaEpisodes2.this,
					"Please Wait...", "Loading...");

		}

		@Override
		protected String doInBackground(String... params) {
			// An empty string marks success and null marks any failure; onPostExecute tests only
			// for null.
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
					String episodes = parser.getValue(e, "episodes");
					String cat_id = parser.getValue(e, "cat_id");
					String img = parser.getValue(e, "drama_img");

					// This local url holds the row's link and hides the url field only inside the
					// loop body; the fetch above has already read the field.
					String url = parser.getValue(e, "url");

					// adding each child node to HashMap key => value
					map.put("id", id);
					map.put("episodes", episodes);
					map.put("cat_id", cat_id);
					map.put("drama_img", img);
					map.put("url", url);

					rows.add(map);
				}

			} catch (Exception e) {
				output = null;
				e.printStackTrace();

			}
			return output;
		}

		@Override
		protected void onPostExecute(String output) {
			super.onPostExecute(output);
			progressBar.dismiss();
			// a failed page is told of, and fetched again by the next load
			if (output == null) {
				Toast.makeText(OldDramaEpisodes2.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
				return;
			}
			myList.addAll(rows);

			NewDramaPartsAdapter adaptor;

			// Only the first page builds an adapter; later pages add to myList, ask the existing
			// adapter to redraw, and hide the load button until the bottom is reached again.
			if (page == 1) {
				adaptor = new NewDramaPartsAdapter(OldDramaEpisodes2.this,
						myList);
				lv.setAdapter(adaptor);
			} else {
				// notify the adapter the list is showing, set on the first page
				adaptor = (NewDramaPartsAdapter) lv.getAdapter();
				adaptor.notifyDataSetChanged();
				btn_load_layout.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
			}

			// The page number is advanced only here, after rows were added, so a failed fetch
			// leaves it unchanged.
			page++;
		}
	}

}
