/*
 * Lists old dramas page by page, lets the user search them, and opens an episode screen for the
 * tapped entry. Browse results accumulate in myList and search results in searchData; searchFlag
 * picks which one the adapter, item clicks and each finished task use. Both modes share the page
 * counter, which the load button turns into the next address, and browsePage holds the browse
 * position while a search runs so the back key can restore it. Every fetch goes through
 * DisplayListofNewDramas, which parses data elements off the main thread and updates the list in
 * onPostExecute. The banner ad unit id is read from the Admob_ids preferences.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class  OldDramas2 extends Activity{

	EditText et_search;
	Button search;
	ProgressDialog progressBar;
	ListView lv;
	NewDramasAdapter adaptor;
	/**
	 * Browse rows, each keyed by CATEGORY, CHANNEL, DRAMA_NAME, IMAGE and DATE_ADDED; they are
	 * kept while a search runs so back can show them again.
	 */
	ArrayList<HashMap<String, String>> myList=new ArrayList<HashMap<String, String>>();
	static final String CATEGORY="cat_id";
	static final String DRAMA_NAME="drama_name";
	static final String IMAGE="drama_img";
	static final String DATE_ADDED="date_added";
	static final String CHANNEL="channel";
	static final String DATA="data";
	/**
	 * Rows of the search in force, emptied when a new search starts or the search is left.
	 */
	ArrayList<HashMap<String, String>> searchData=new ArrayList<HashMap<String, String>>();
	String url="http://content.example/webservices/html/old_darama_1.html";
	/**
	 * Search address without the keyword; the encoded keyword is appended to it, and later pages
	 * add a page parameter.
	 */
	String initial_url="http://content.example/webservices/old_darama_v2.php?keyword=";
	String search_url="";
	int lastItem;
	int totalItems;
	RelativeLayout btn_load_layout;
	Button load;
	int page=1;
	// the browse list's next page, kept while a search uses page
	int browsePage=1;
	/**
	 * 0 while browsing, 1 while search results are shown.
	 */
	int searchFlag=0;
	DBHandler db;
	SharedPreferences pref;
	RelativeLayout Banner_Adview;
	AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_dramas_2);
		pref=this.getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);
		Banner_Adview=(RelativeLayout) findViewById(R.id.Banner_Ad);
		adView=new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// getString returns the null default when no banner id is stored.
		adView.setAdUnitId(pref.getString("Banner_id", null));
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("TEST_DEVICE_ID") // put your hashed device away
		.build();

		final AdListener listener = new AdListener() {
			public void onAdLoaded() {
				// Show the ad.
				Banner_Adview.setVisibility(View.VISIBLE);
				Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
				super.onAdLoaded();
			}
		};
		adView.setAdListener(listener);
		adView.loadAd(adRequest);
		// The banner view is created in code and placed in the Banner_Ad layout, which onAdLoaded
		// makes visible and centres.
		Banner_Adview.addView(adView);
		db = new DBHandler(this);
		db.open(); 
		
		 btn_load_layout=(RelativeLayout) findViewById(R.id.layout_list_load);
		 btn_load_layout.setVisibility(View.GONE);
		 load=(Button) findViewById(R.id.btn_list_load);
		 load.setVisibility(View.GONE);
        search=(Button)findViewById(R.id.btn_search);
		et_search=(EditText) findViewById(R.id.et_search);
		
		 

		// First browse fetch; its onPostExecute runs on the main thread after onCreate returns, so
		// lv and db are set by then.
		new DisplayListofNewDramas().execute(url);
		lv=(ListView) findViewById(R.id.new_dramas_list);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {

				String id;
				String name;
				// Position indexes whichever list the adapter currently shows, chosen by
				// searchFlag.
				if(searchFlag==1)
				{
					id=searchData.get(position).get(CATEGORY);
					name=searchData.get(position).get(DRAMA_NAME);

					Log.d("id", id);

					startActivity(new Intent(OldDramas2.this, OldDramaEpisodes2.class).putExtra(CATEGORY,id).putExtra(DRAMA_NAME, name));
				}
				else
				{
					id=myList.get(position).get(CATEGORY);
					name=myList.get(position).get(DRAMA_NAME);
					Log.d("id", id);

					startActivity(new Intent(OldDramas2.this, OldDramaEpisodes2.class).putExtra(CATEGORY,id).putExtra(DRAMA_NAME, name));
				}
				}



		});


		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch(scrollState){

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Offer the load button once the list is scrolled to its end
					if(lastItem==totalItems)
					{

						btn_load_layout.setVisibility(View.VISIBLE);
						load.setVisibility(View.VISIBLE);
					}
					else
					{
						btn_load_layout.setVisibility(View.GONE);
						load.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if(view.getId()==R.id.new_dramas_list)
				{
					// One past the last visible row; it equals totalItems when the end of the list
					// is on screen.
					lastItem = firstVisibleItem + visibleItemCount;
					totalItems=totalItemCount;
				}

			}
		});

	 
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String et_input = et_search.getText().toString();

				if(et_input.trim().length()>0){


					// The one-argument encode uses the platform default charset and turns spaces
					// into plus signs.
					et_input = URLEncoder.encode(et_input);


					// Saves the browse page only when coming from browse mode, so a second search
					// keeps the original value. Example: with browse pages 1 and 2 loaded, page is
					// 3; the search stores 3 and resets page to 1, and back restores 3.
					if(searchFlag==0)
						browsePage = page;
					page = 1;

					search_url = initial_url+et_input;

					searchFlag = 1;
					// drop results of an earlier search, telling the list that may show them
					searchData.clear();
					adaptor.notifyDataSetChanged();
					// Page 1 of the search, so onPostExecute sees searchFlag 1 and page 1 and
					// builds a new adapter over searchData.
					new DisplayListofNewDramas().execute(search_url);

				}
				else
				{
					AlertDialogManager alert=new AlertDialogManager();
		    		alert.showAlertDialog(OldDramas2.this, "Alert", "Please Enter some text in Search box", false);


				}			}
		});

		load.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String load_url="http://content.example/webservices/html/old_darama_"+page+".html"; 
				
				// in search mode, the next page of the search in force
				if(searchFlag==1){
					
					// Example: with page 2 this asks for search_url followed by &page=2.
					load_url=search_url+"&page="+page;
				}

				new DisplayListofNewDramas().execute(load_url);
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back first leaves search mode: it empties searchData, restores browsePage and shows
		// myList through a new adapter. Only in browse mode does it close the screen.
		if(searchFlag==1)
		{
			searchFlag=0;
			searchData.clear();
			page=browsePage;
			et_search.setText("");
			adaptor=new NewDramasAdapter(this, myList, db);
			lv.setAdapter(adaptor);

		}
		else
		{
			super.onBackPressed();	
		}
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	private class DisplayListofNewDramas extends AsyncTask<String, Void, String>{

		// the rows parsed, handed to the list on the main thread in onPostExecute
		ArrayList<HashMap<String, String>> rows=new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			// Shown on the main thread and dismissed in onPostExecute whether the fetch worked or
			// not.
			progressBar=ProgressDialog.show(OldDramas2.this, "Loading Old Dramas","Please Wait...");

		}
		@Override
		protected String doInBackground(String... params) {

			// An empty string marks success and null marks any exception; params[0] is the address
			// to read.
			String result="";

			try{


				XmlParser parser=new XmlParser();
				String xml=parser.getXmlFromUrl(params[0]);
				Document doc=parser.getDomElement(xml);
				NodeList nl=doc.getElementsByTagName(DATA);

				for(int i=0;i<nl.getLength();i++)
				{
					HashMap<String, String> map=new HashMap<String, String>();

					Element e=(Element) nl.item(i);

					// Five fields per data element; CATEGORY is the id passed on to the episode
					// screen.
					String id=parser.getValue(e, CATEGORY);
					String channel=parser.getValue(e, CHANNEL);
					String name=parser.getValue(e, DRAMA_NAME);
					String img=parser.getValue(e, IMAGE);
					String date=parser.getValue(e, DATE_ADDED);




					map.put(CATEGORY, id);
					map.put(CHANNEL, channel);
					map.put(DRAMA_NAME, name);
					map.put(IMAGE, img);
					map.put(DATE_ADDED, date);


					rows.add(map);



				}


			}catch (Exception e) {
				result=null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.dismiss();

			// On failure nothing is appended, but the adapter step below still runs against the
			// unchanged list.
			if(result==null)
			{
				Toast.makeText(OldDramas2.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
			}
			else if(searchFlag==1)
			{
				searchData.addAll(rows);
			}
			else
			{
				myList.addAll(rows);
			}

			// Page 1 of either mode gets a fresh adapter over that mode's list; any later page
			// only notifies the current adapter and hides the load button.
			if(searchFlag==1 && page==1)
			{

				adaptor=new NewDramasAdapter(OldDramas2.this, searchData, db);
				lv.setAdapter(adaptor);
			}
			else if(searchFlag==0 && page==1)
			{

				adaptor=new NewDramasAdapter(OldDramas2.this, myList, db);
				lv.setAdapter(adaptor);


			}
			else
			{
				adaptor.notifyDataSetChanged();
				load.setVisibility(View.GONE);
				btn_load_layout.setVisibility(View.GONE);
			}
			// a failed page is fetched again by the next load
			if(result!=null)
				page++;
		}
	}
}
