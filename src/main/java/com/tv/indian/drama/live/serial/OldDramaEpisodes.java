/*
 * Fetches the episode feed for the drama_id extra once, parses each <data> element into a map and
 * shows all of them in a list through NewDramaPartsAdapter. The parse in doInBackground adds rows
 * straight to myList, and onPostExecute attaches the adapter only when the feed was read, showing
 * a toast otherwise. Tapping a row opens OldDramaParts with that row's id and image and the drama
 * name passed in.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.s3.adapters.NewDramaPartsAdapter;
import com.s3.helper.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OldDramaEpisodes extends Activity{

	ListView lv;
	TextView tv;
	
	ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
	
	String url = "http://dramas.example/webservices/search_drama_episodes.php?cid=";
	
	private static final String TEST_DEVICE_ID = "YOUR_AD_UNIT_ID"; 

	ProgressDialog progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_drama_parts);
		
		//Adview at top.
		AdView adView = (AdView) findViewById(R.id.header);
		// Loads the banner held by the layout's header view, with the emulator and TEST_DEVICE_ID
		// marked as test devices.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(TEST_DEVICE_ID).build();
		adView.loadAd(adRequest);
		
		tv = (TextView) findViewById(R.id.txt1);
		lv = (ListView) findViewById(R.id.new_drama_parts);
		
		final Intent i = getIntent();
		
		// The address takes the drama_id extra; without both extras the title stays unset and url
		// keeps only its base.
		if(i.getStringExtra("drama_id") != null &&  i.getStringExtra("drama_name") != null){	
		tv.setText(i.getStringExtra("drama_name"));
		String str = i.getStringExtra("drama_id");
		Log.d("cat_id",str);
		url += str;
		}
				
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes myList directly, because the adapter was given that same list
				// in feed order.
				HashMap<String, String> map = myList.get(position);
				Intent in = new Intent(OldDramaEpisodes.this,OldDramaParts.class);
				in.putExtra("drama_id", map.get("id"));
				Log.d("drama_id",map.get("id"));
				in.putExtra("image", map.get("drama_img"));
				in.putExtra("drama_name", i.getStringExtra("drama_name"));
				startActivity(in);
				
			}
		});
		
		// Runs once, after url is complete; this screen has no paging or load button.
		new NewDramaPartsData().execute();
	}
	
	private class NewDramaPartsData extends AsyncTask<String, Void, String>{
		
		protected void onPreExecute() {
			progressBar = ProgressDialog.show(OldDramaEpisodes.this,
					"Please Wait...", "Loading...");
		}

		protected String doInBackground(String... params) {
			
			String result="";
			try {
				XmlParser parser = new XmlParser();
				String xml = parser.getXmlFromUrl(url); // getting XML from URL
				Log.d("response ===",xml);
				Document doc = parser.getDomElement(xml); // getting DOM element
				
				NodeList nl = doc.getElementsByTagName("data");
				for(int i=0;i<nl.getLength();i++){
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					
					
					String id = parser.getValue(e, "id");
					String episodes = parser.getValue(e, "episodes");
					
					String category = parser.getValue(e, "cat_id");
					String img = parser.getValue(e, "drama_img");
					String url =parser.getValue(e, "url");
					
					System.out.println("URL= " + url);
					
					map.put("id", id);
					map.put("episodes", episodes);
					map.put("cat_id",category);
					map.put("drama_img", img);
					map.put("url", url);
					
					// Rows go into myList from the background thread, so rows added before an
					// exception stay in the list even though no adapter is then attached.
					myList.add(map);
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
				Toast.makeText(OldDramaEpisodes.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
				return;
			}
				// The adapter is attached only here, after a successful read, and this task is
				// started only from onCreate.
				NewDramaPartsAdapter adaptor = new NewDramaPartsAdapter(OldDramaEpisodes.this, myList);
				lv.setAdapter(adaptor);
			Log.d("Drama Episodes",result);
		}
		
	}
}
