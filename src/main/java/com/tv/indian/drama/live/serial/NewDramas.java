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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.s3.adapters.NewDramasAdapter;
import com.s3.database.DBHandler;
import com.s3.helper.XmlParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists new dramas from an XML feed. It can load further pages with a button and switch into a
 * keyword search mode, which back press leaves.
 */
public class NewDramas extends Activity {

	static final String CATEGORY = "cat_id";
	static final String CHANNEL = "channel";
	static final String DRAMA_NAME = "drama_name";
	static final String IMAGE = "drama_img";
	static final String DATE_ADDED = "date_added";
	static final String DATA = "data";

	Button search, load;
	EditText et_search;
	RelativeLayout btn_load_layout;
	
	ListView lv;
	NewDramasAdapter adaptor;

	int lastItem, totalItems;

	ProgressDialog progressBar;
	/**
	 * Browse rows and search rows are kept apart. searchFlag decides which list parsed rows go
	 * into and which list backs the ListView.
	 */
	ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> searchData = new ArrayList<HashMap<String, String>>();

	String url = "http://dramas.example/webservices/html/new_darama_1.html";
	String initial_url = "http://dramas.example/webservices/new_darama_v2.php?keyword=";
	String search_url = "";

	RelativeLayout Banner_Adview;
	AdView adView;
	SharedPreferences pref;

	/**
	 * Next page to fetch. While it is 1, onPostExecute attaches a fresh adapter; after that it
	 * only notifies the existing one. It is incremented after every load that got its feed.
	 */
	int page = 1;
	/** The browse list's next page, kept while a search uses page. */
	int browsePage = 1;

	DBHandler db;

	/**
	 * 1 means search mode (searchData), 0 means browse mode (myList).
	 */
	int searchFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_dramas);

		// create Admob ads
		pref = getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);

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

		db = new DBHandler(this);
		db.open();

		btn_load_layout = (RelativeLayout) findViewById(R.id.layout_list_load);
		btn_load_layout.setVisibility(View.GONE);
		load = (Button) findViewById(R.id.btn_list_load);
		load.setVisibility(View.GONE);

		search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_search);

		// Starts before lv is assigned. onPostExecute runs on the main thread after onCreate has
		// returned, so lv is set by then.
		new DisplayListofNewDramas().execute(url);

		lv = (ListView) findViewById(R.id.new_dramas_list);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// position indexes whichever list the current adapter was built on, so the same
				// flag must pick the list here.
				if (searchFlag == 1) {
					String id = searchData.get(position).get(CATEGORY);
					String drama_name = searchData.get(position).get(DRAMA_NAME);
					startActivity(new Intent(NewDramas.this, NewDramasParts.class).putExtra("cat_id", id).putExtra(
							"drama_name", drama_name));
				} else {
					String id = myList.get(position).get(CATEGORY);
					String drama_name = myList.get(position).get(DRAMA_NAME);

					Log.d("id", id);
					startActivity(new Intent(NewDramas.this, NewDramasParts.class).putExtra("cat_id", id)
							.putExtra("drama_name", drama_name));
				}
			}
		});	

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The last row is on screen when first visible plus visible count equals the
					// total. For example, 5 + 10 == 15. The load button shows only when scrolling
					// stops there.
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
				// Only the drama list's positions feed the bottom-of-list check.
				if (view.getId() == R.id.new_dramas_list) {
					lastItem = firstVisibleItem + visibleItemCount;
					totalItems = totalItemCount;
				}
			}
		});		

		search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String keyword = et_search.getText().toString();

				if (keyword.trim().length() > 0) {
					// The keyword is URL-encoded for the query string: spaces become '+', so
					// "new show" is sent as "new+show".
					keyword = URLEncoder.encode(keyword);
					if (searchFlag == 0)
						browsePage = page;
					// Resetting to 1 makes onPostExecute attach a new adapter over searchData
					// instead of notifying the browse adapter.
					page = 1;
					search_url = initial_url + keyword;
					searchFlag = 1;
					// drop results of an earlier search, telling the list that may show them
					searchData.clear();
					adaptor.notifyDataSetChanged();
					new DisplayListofNewDramas().execute(search_url);
				} else {
					AlertDialogManager alert = new AlertDialogManager();
					alert.showAlertDialog(NewDramas.this, "Alert", "Please Enter some text in Search box", false);
				}
			}
		});

		load.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Browse pages are static files numbered by page. With page 2 this is
				// new_darama_2.html.
				String load_url = "http://dramas.example/webservices/html/new_darama_" + page + ".html";

				// In search mode the load asks for the next page of the search in force, with "&page=N".
				if (searchFlag == 1) {
					load_url = search_url + "&page=" + page;
				}
				new DisplayListofNewDramas().execute(load_url);
			}
		});
	}

	/**
	 * Parses every <data> element into a map. onPostExecute appends them, on the main thread, to
	 * the list chosen by searchFlag.
	 */
	private class DisplayListofNewDramas extends AsyncTask<String, Void, String> {

		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		protected void onPreExecute() {
			progressBar = ProgressDialog.show(NewDramas.this, "Loading New Dramas", "Please Wait...");
		}

		protected String doInBackground(String... params) {

			// Rows wait in rows for the main thread; the returned string is null when the load failed.
			String result = "";
			try {
				XmlParser parser = new XmlParser();
				String xml = parser.getXmlFromUrl(params[0]); // getting XML from URL
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName(DATA);
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					String id = parser.getValue(e, CATEGORY);
					String channel = parser.getValue(e, CHANNEL);
					String name = parser.getValue(e, DRAMA_NAME);
					String img = parser.getValue(e, IMAGE);
					String date = parser.getValue(e, DATE_ADDED);

					map.put(CATEGORY, id);
					map.put(CHANNEL, channel);
					map.put(DRAMA_NAME, name);
					map.put(IMAGE, img);
					map.put(DATE_ADDED, date);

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

			if (result == null) {
				Toast.makeText(NewDramas.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
			} else if (searchFlag == 1) {
				searchData.addAll(rows);
			} else {
				myList.addAll(rows);
			}
			// Later pages appended to the same list only need notifyDataSetChanged on the adapter
			// already attached.
			if (searchFlag == 1 && page == 1) {
				adaptor = new NewDramasAdapter(NewDramas.this, searchData, db);
				lv.setAdapter(adaptor);
			} else if (searchFlag == 0 && page == 1) {
				adaptor = new NewDramasAdapter(NewDramas.this, myList, db);
				lv.setAdapter(adaptor);
			} else {
				adaptor.notifyDataSetChanged();
				load.setVisibility(View.GONE);
				btn_load_layout.setVisibility(View.GONE);
			}
			// Advances after every load that got its feed, whether or not any rows arrived; a failed
			// page is fetched again by the next load.
			if (result != null)
				page++;
		}

	}

	/**
	 * In search mode, back restores the browse list and its next page instead of closing the screen.
	 */
	public void onBackPressed() {
		if (searchFlag == 1) {
			searchFlag = 0;
			searchData.clear();
			page = browsePage;
			et_search.setText("");
			adaptor = new NewDramasAdapter(NewDramas.this, myList, db);
			lv.setAdapter(adaptor);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the handler opened in onCreate and shared with the adapters.
		db.close();
		super.onDestroy();
	}

}
