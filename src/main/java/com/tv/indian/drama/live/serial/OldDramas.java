/*
 * Shows a paged list of old dramas fetched as XML and opens an episode screen for the tapped one.
 * A DisplayListData task downloads the page named by url off the main thread. It parses each data
 * element into a map with id, name and image, and appends the rows to mylist, which the list
 * adapter shows. The page counter starts at 1 and rises after each successful fetch; the load
 * button appears only when the list is scrolled to its last row, and it rebuilds url from that
 * counter and runs a new task. A DBHandler opened in onCreate is passed to the adapter and closed
 * when the screen goes away.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.s3.adapters.OldDramasAdaptor;
import com.s3.database.DBHandler;
import com.s3.helper.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OldDramas extends Activity{

	ListView lv;
	/**
	 * Rows of every page fetched so far, each map keyed by DRAMA_ID, DRAMA_NAME and IMAGE; the
	 * adapter reads this same list, so it is only changed on the main thread in onPostExecute.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	/**
	 * Number of the next page to fetch; onPostExecute raises it after a successful load, so once
	 * page 1 has loaded the load button asks for page 2.
	 */
	int page=1;
	ProgressDialog pd;
	OldDramasAdaptor adaptor;
	static final String DRAMA_ID = "drama_id"; 
	static final String DATA = "data"; 
	static final String DRAMA_NAME = "name"; 
	static final String IMAGE = "image";
	/**
	 * Address the first task reads; the load button rewrites it with the current page before each
	 * later fetch.
	 */
	String url="http://content.example/webservices/html/old_drama_list_1.html";
	Button load;
	RelativeLayout btn_load_layout;
	/**
	 * Filled by onScroll and compared with lastItem when scrolling stops.
	 */
	int totalItems;
	int lastItem;
	DBHandler db;
	ArrayList<String> isfavrt=new  ArrayList<String>();
	
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		
		setContentView(R.layout.old_dramas);
		    
		   AdView adView = (AdView) findViewById(R.id.header);
		    
			
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("TEST_DEVICE_ID") // put your hashed device away
			.build();

	
		 		    	
		    adView.loadAd(adRequest);
		
		  btn_load_layout=(RelativeLayout) findViewById(R.id.layout_list_load);
		 btn_load_layout.setVisibility(View.GONE);
		  load=(Button) findViewById(R.id.btn_list_load);
		  load.setVisibility(View.GONE);

		// Starts the first fetch before lv and db are assigned; this works because onPostExecute
		// runs on the main thread, so it can only run after onCreate has returned.
		new DisplayListData().execute();
		lv=(ListView) findViewById(R.id.old_dramas_list);
		 db = new DBHandler(this);
			db.open(); 
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {

				// Position indexes mylist directly because the adapter is built over that same
				// list.
				String id=mylist.get(position).get(DRAMA_ID);
				String drama_name=mylist.get(position).get(DRAMA_NAME);
				Log.d("id", id);
				
				startActivity(new Intent(OldDramas.this, OldDramaEpisodes.class).putExtra(DRAMA_ID, id).putExtra("drama_name",drama_name));
				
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

				if(view.getId()==R.id.old_dramas_list)
				{
					// lastItem is one past the last visible row. Example: first visible row 5 with
					// 5 rows on screen gives 10; with 10 rows in all, totalItems is also 10, so
					// the load button shows when scrolling stops.
					lastItem = firstVisibleItem + visibleItemCount;
					totalItems=totalItemCount;
				}

			}
		});

		load.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses page as already raised by the last successful load, so after the first page
				// it names the page 2 address.
				url="http://content.example/webservices/html/old_drama_list_"+page+".html";
				Log.d(url, url);
				new DisplayListData()
					.execute();
			}
		});

	}
	@Override
	protected void onDestroy() {
		// Releases the database opened in onCreate.
		db.close();
		
		super.onDestroy();
	}
	@Override
	public void finish() {
		// Also closes the database when the screen finishes itself, ahead of onDestroy.
		db.close();
		super.finish();
	}


	private class DisplayListData extends AsyncTask<String, Void, String> {

		// the rows parsed, handed to mylist on the main thread in onPostExecute
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		protected void onPreExecute() {

			// Modal, non-cancellable spinner with no title or message, shown on the main thread
			// until onPostExecute dismisses it.
			pd=ProgressDialog.show(OldDramas.this,null,null);
			pd.setCancelable(false);

		}
		/**
		 * Returns an empty string on success and null on any exception; the string carries no
		 * data, only that signal, and params are unused since the address comes from url.
		 */
		protected String doInBackground(String... params) {
			String result = "";

			try{


				XmlParser parser = new XmlParser();

				String xml = parser.getXmlFromUrl(url); 
				Document doc = parser.getDomElement(xml); 

				// Each data element becomes one row; a document with none still counts as success
				// and adds nothing.
				NodeList nl = doc.getElementsByTagName(DATA);

				for (int i = 0; i < nl.getLength(); i++) {

					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);

					String id=parser.getValue(e, DRAMA_ID);
					String name=parser.getValue(e, DRAMA_NAME);
					String image=parser.getValue(e, IMAGE);

					map.put(DRAMA_ID, id); 
					map.put(DRAMA_NAME, name); 
					map.put(IMAGE, image); 

					rows.add(map); 

				}


			}catch (Exception e) {
				result = null;
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);


			pd.dismiss();
			// a failed page is told of, and fetched again by the next load
			if(result==null)
			{
				Toast.makeText(OldDramas.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
				return;
			}
			mylist.addAll(rows);

			// The first page creates the adapter over mylist; later pages only notify it of the
			// appended rows and hide the load button until the next scroll to the end.
			if(page==1)
			{
				
				adaptor=new OldDramasAdaptor(OldDramas.this, mylist, db);
				lv.setAdapter(adaptor);

			}
			else
			{
				adaptor.notifyDataSetChanged();
				btn_load_layout.setVisibility(View.GONE);
				load.setVisibility(View.GONE);

			}

			Log.d("Old Dramas",result);


			// Reached only on success, since a failure returns above.
			page++;

		}
	}

	
}
