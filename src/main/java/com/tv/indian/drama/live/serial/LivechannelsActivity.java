/*
 * Shows a list of live channels loaded from a remote XML feed and opens each one in a screen
 * chosen by its is_rule value. LivechannelsTask fetches and parses the feed in the background into
 * its own rows list. Only onPostExecute, on the main thread, copies those rows into the shared
 * data list and rebuilds the adapter. The task is started from onCreate and again from onResume,
 * and onResume also runs right after onCreate at launch. Pressing back returns to MainActivity and
 * finishes this screen.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.s3.adapters.LivechannelsAdapter;
import com.s3.helper.Helping;
import com.s3.helper.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class  LivechannelsActivity extends Activity{
	ListView livechannels_listView;
	ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String,String>>();
	DisplayMetrics displaymetrics;
	LivechannelsAdapter adapter;
	String Url="http://channels.app-backend.example/webservices/football/football_channels.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livechannels);
			
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("TEST_DEVICE_ID")
	    	.build();
	    adView.loadAd(adRequest);
	    
	    displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		float density = displaymetrics.density;
	    // Converts the screen size to density-independent pixels; for example, 1080 px at density
	    // 3.0 gives 360.0. These values are used only for the URL placeholders below.
	    float dpWidth = width / density;
	    float dpHeight = height / density;

		livechannels_listView=(ListView)findViewById(R.id.livechannels_list);		
		livechannels_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// "is_rule" decides how the channel is opened
				HashMap<String, String> livechannels_data=data.get(position);
				// An is_rule of "0" plays the url directly in Player, "1" passes only the channel
				// Id to UrlEncoder, and any other value loads the url in WatchDrama after its size
				// placeholders are filled.
				if (livechannels_data.get("is_rule").equals("0")) {
					Intent intent=new Intent(LivechannelsActivity.this,Player.class);
					intent.putExtra("URL", livechannels_data.get("url"));
					startActivity(intent);
				} else if (livechannels_data.get("is_rule").equals("1")) {
					Intent intent=new Intent(LivechannelsActivity.this,UrlEncoder.class);
					intent.putExtra("Id", livechannels_data.get("Id"));
					startActivity(intent);
				} else {
					Intent intent=new Intent(LivechannelsActivity.this,WatchDrama.class);
					String url=livechannels_data.get("url");
					url = url.replace("{width}", Float.toString(dpHeight));
					url = url.replace("{height}", Float.toString(dpWidth));
					intent.putExtra("URL", url);
					startActivity(intent);
				}
			}
		});  
		new LivechannelsTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new LivechannelsTask().execute();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour by starting MainActivity and closing this screen.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();	
	}

private class LivechannelsTask extends AsyncTask<String, Void, String>{
		ProgressDialog dialog;
		// the channels parsed, handed to data on the main thread in onPostExecute
		ArrayList<HashMap<String, String>> rows=new ArrayList<HashMap<String,String>>();
		@Override
		protected void onPreExecute() {
			dialog=ProgressDialog.show(LivechannelsActivity.this,"Loading","Please Wait...");
		}
	@Override
	protected String doInBackground(String... params) {
		try{	
			Helping helping = new Helping(LivechannelsActivity.this);
			String xml=helping.getXMLFromEncodedUrl(Url);
			XmlParser parser=new XmlParser();
			Document doc=parser.getDomElement(xml);
			// Each Node element becomes one map, keyed by the child tag names that the click
			// handler and adapter read.
			NodeList nl =doc.getElementsByTagName("Node");
			for(int i=0;i<nl.getLength();i++){
				HashMap<String, String> map=new HashMap<String, String>();
				Element e=(Element)nl.item(i);
				map.put("Id", parser.getValue(e, "Id"));
				map.put("Channel", parser.getValue(e, "Channel"));
				map.put("url", parser.getValue(e, "url"));
				map.put("icon_live", parser.getValue(e, "icon_live"));
				map.put("is_rule", parser.getValue(e, "is_rule"));
				rows.add(map);
				}}catch(Exception e){
				e.printStackTrace();		
				// null marks failure for onPostExecute, while a successful parse, even one with
				// zero nodes, returns an empty string.
				return null;
	}		
	return "";
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if(result==null)
			Toast.makeText(LivechannelsActivity.this, "Check your Internet Connection...", Toast.LENGTH_LONG).show();
		else
		{
			// The list is only replaced on success; on failure the previous contents are kept and
			// bound again below.
			data.clear();
			data.addAll(rows);
		}
		adapter=new LivechannelsAdapter(LivechannelsActivity.this,data);
		livechannels_listView.setAdapter(adapter);	
	    }
	}
}
