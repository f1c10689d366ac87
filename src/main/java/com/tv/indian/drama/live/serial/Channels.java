/*
 * Live-channel screen: a background task loads a fixed XML feed into a grid, and a banner ad sits
 * alongside it. Tapping a channel takes one of three routes, chosen by its Stream value. An empty
 * value fetches that channel's rules, a page URL opens WatchDrama, and anything else goes through
 * an interstitial ad to an external player app. The flag field ties the routes together: it is set
 * before an interstitial is requested, and whichever ad callback runs first clears it, so only
 * that callback opens the player. RulesTask stores each rule record in the activity fields from
 * header to load, and its url2 result is passed to ShowInterstitialAds.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.s3.adapters.LivechannelsAdapter;
import com.s3.helper.Helping2;
import com.s3.helper.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Channels extends Activity {

	SharedPreferences pref;
	GridView gv;
	ProgressDialog pd;
	DisplayMetrics displaymetrics;
	RelativeLayout Banner_Adview;
	private InterstitialAd interstitialAd;
	/**
	 * Feed that LiveTask parses into myList.
	 */
	String channels_url = "http://dramas.provider.example/webservices/html/indian_channels.html";
	/**
	 * RulesTask appends the channel's Id straight onto the end of this string.
	 */
	String rules_url = "http://geo.provider.example/webservices/ptv_rules_and.php?id=";
	/**
	 * Grid rows, one map per Node element. Click positions index directly into this list, so its
	 * order must match the adapter's.
	 */
	ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
	LivechannelsAdapter adapter;
	/**
	 * Fields of the latest Record read by RulesTask. url2 is also that task's return value and
	 * keeps its content between runs.
	 */
	String header,post,start,end,url2,load;
	/** The view to show the ad. */
	AdView adView;
	/**
	 * True when the next interstitial callback should open the player with its URL.
	 */
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channels);
		
		// Ad unit ids are read from the Admob_ids preferences, and a missing key gives a null unit
		// id.
		pref=getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);
		
		Banner_Adview= (RelativeLayout) findViewById(R.id.Banner_Ad);

		// Create the adView.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(pref.getString("Banner_id", null));
		
		
		// Requests from the emulator and from the listed device are served as test ads.
		AdRequest adRequest =new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("TEST_DEVICE_ID")
		.build();
		
		AdListener listener = new AdListener() {         
			@Override
			public void onAdLoaded() {

				// The banner container is made visible only once an ad has actually loaded.
				Banner_Adview.setVisibility(View.VISIBLE);
				Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
				super.onAdLoaded();
			}
		};
		adView.setAdListener(listener);
		adView.loadAd(adRequest);
		Banner_Adview.addView(adView);

		
		
		displaymetrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
		// Screen size in dp for the URL placeholders. For example, 1080 px at density 3.0 gives
		// 360.0, which Float.toString writes as "360.0".
		float dpWidth = width / displaymetrics.density;
		float dpHeight = height / displaymetrics.density;
		
		 getWindow().setFormat(PixelFormat.RGBA_8888);
		gv = (GridView) findViewById(R.id.gridView1);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> map = myList.get(position);
				
				// An empty Stream means the playable URL must first be resolved through the
				// channel's rules.
				if (map.get("Stream").equals("")) {
					new RulesTask().execute(new String[] { map.get("Id") });
				} else if (map.get("Stream").contains(".php") || map.get("Stream").contains(".htm") || map.get("Stream").contains(".html")) {
					Intent intent = new Intent(Channels.this, WatchDrama.class);
					String URL = map.get("Stream");
					// Placeholders are replaced as plain text, so a URL without them passes
					// through unchanged.
					URL = URL.replace("{width}", Float.toString(dpHeight));
					URL = URL.replace("{height}", Float.toString(dpWidth));
					intent.putExtra("URL", URL);
					startActivity(intent);
				} else {
					// The flag must be set before the ad is requested so that the ad callback
					// opens the player afterwards.
					flag = true;
					ShowInterstitialAds(map.get("Stream"));
				}
			}
		});

		// No params are needed because LiveTask reads channels_url directly.
		new LiveTask().execute(new String[] {});
	}

	/**
	 * Hands the URL to one fixed external player package through ACTION_VIEW. If that package is
	 * absent, a dialog leads to its store listing instead. A null URL does nothing.
	 */
	public void showXMTVPlayer(String URL) {
		if (URL != null ) {
			try {
				boolean isInstalled = appInstalledOrNot("com.xmtvplayer.watch.live.streams");
               if(isInstalled){
            	   Intent intent=new Intent(Intent.ACTION_VIEW);  
                   Uri videoUri = Uri.parse(URL);  
                   intent.setData(videoUri);  
                   // setPackage restricts the intent to that player, so no chooser or other app
                   // receives the stream.
                   intent.setPackage("com.xmtvplayer.watch.live.streams");  
                   startActivity(intent);  
               }
               else{
            	  final AlertDialog alertDialog =  new AlertDialog.Builder(this).create();
    	  		   alertDialog.setTitle("Player Not Installed");
    	  		   alertDialog.setMessage("Please install Player to run this stream");
    	  		   alertDialog.setButton("OK", new DialogInterface.OnClickListener(){
    					    @Override
    					    public void onClick(DialogInterface dialog, int which) {
    					        try {
    					        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.xmtvplayer.watch.live.streams")));
    	                        } catch (android.content.ActivityNotFoundException anfe) {
    	                        	// No store app, fall back to the web store page
    	                        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.xmtvplayer.watch.live.streams")));
    	                        }
    					    }
    					});

    	  		 alertDialog.show();
               }
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Player is not installed", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns true for any installed package name, because getPackageInfo throws
	 * NameNotFoundException only when the package is absent.
	 */
	private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
               pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
               app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
               app_installed = false;
        }
        return app_installed;
 }
	
	/**
	 * Builds a fresh InterstitialAd on each call and shows it as soon as it loads. When flag is
	 * set, the player launch follows either the ad being shown or a failed load, so the stream
	 * still opens without an ad. When flag is clear, only the ad is shown.
	 */
	public void ShowInterstitialAds(final String URL){
	       
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(pref.getString("Interstitial_id", null)); 
			AdRequest adRequest =new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			.build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
				if (flag) {
				flag = false;
				// The player is started immediately after show(), not when the ad is closed.
				showXMTVPlayer(URL);
			}
			}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
			// Without an ad, still open the stream
			if (flag) {
				flag = false;
				showXMTVPlayer(URL);
			}
			}
			
			
			});
			}

	/**
	 * Downloads and parses the channel feed off the UI thread, then binds it to the grid. The
	 * result is "success" for at least one row, "fail" for an empty feed and null on any
	 * exception. onPostExecute turns these into the grid, a no-channels toast or a connection
	 * toast.
	 */
	private class LiveTask extends AsyncTask<String, Void, String> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			// The modal dialog stays up until onPostExecute dismisses it, whatever the result.
			pd = ProgressDialog.show(Channels.this, "Loading", "Please wait...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {

				XmlParser parser = new XmlParser();
				Helping2 helping = new Helping2(Channels.this);
				String xml = helping.getXMLFromEncodedUrl(channels_url);
				Document doc = parser.getDomElement(xml);

				NodeList nl = doc.getElementsByTagName("Node");

				// Each Node becomes one map with eight keys. The click listener reads the Id and
				// Stream keys from it.
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);

					String id = parser.getValue(e, "Id");
					String date = parser.getValue(e, "Date");
					String channel = parser.getValue(e, "Channel");
					String price = parser.getValue(e, "Price");
					String stream = parser.getValue(e, "Stream");
					String status = parser.getValue(e, "Status");
					String category = parser.getValue(e, "Category");
					String icon=parser.getValue(e, "icon_live");

					map.put("Id", id);
					map.put("Date", date);
					map.put("Channel", channel);
					map.put("Price", price);
					map.put("Stream", stream);
					map.put("Status", status);
					map.put("Category", category);
					map.put("icon_live", icon);

					// Rows are appended, so running the task again on the same activity would add
					// the feed a second time.
					myList.add(map);
				}
				if (myList.size() > 0) {
					result = "success";
				} else {
					result = "fail";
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
			pd.dismiss();
			if (result != null) {
				if (result.equals("success")) {
					adapter = new LivechannelsAdapter(Channels.this, myList);
					gv.setAdapter(adapter);
				} else {
					Toast.makeText(Channels.this,
							"Live Stream Channels not Available...",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(Channels.this, "Check your Internet Connection...",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Resolves a stream for one channel by walking its Record elements in order. A record with an
	 * empty load runs a fetch step through Helping2.getCurl2. A "player" record fills url2's
	 * placeholders and marks the player route. A "web" record fills them and opens WatchDrama at
	 * once.
	 */
	private class RulesTask extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			
			progressDialog = ProgressDialog.show(Channels.this, "Buffering",
					"Please wait for a while");
		}

		@Override
		protected String doInBackground(String... params) {
		

			try {
				XmlParser parser = new XmlParser();
				Helping2 helping = new Helping2(Channels.this);
				// results of an earlier channel's rules would shift the {n} of these
				Helping2.result.clear();
				// params[0] is the channel Id, appended without encoding.
				String xml = helping.getXMLFromEncodedUrl(rules_url+params[0]);
				Document doc = parser.getDomElement(xml);

				NodeList nodeList = doc.getElementsByTagName("Record");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element node = (Element) nodeList.item(i);
					header = parser.getValue(node, "header");
					post = parser.getValue(node, "post");
					start = parser.getValue(node, "start");
					end = parser.getValue(node, "end");
					url2 = parser.getValue(node, "url");
					load = parser.getValue(node, "load");
					
					// Steps run in document order, so fetch records must come before the player or
					// web record that uses their results.
					if(load.equals("")){
						helping.getCurl2(url2, start, end, post, header);
					}else if(load.equals("player")){
						// Placeholder {j} takes the j-th entry of Helping2.result. For example,
						// with entries a and b, "x/{0}/{1}" becomes "x/a/b", and placeholders past
						// the list size are left as written.
						for (int j = 0; j < Helping2.result.size(); ++j) {
				        	url2 = url2.replace("{" + j + "}",
				        			Helping2.result.get(j));
				        	}
						// The player opens later, from the interstitial callbacks that
						// onPostExecute sets off.
						flag = true;
						
					}else if(load.equals("web")){
						for (int j = 0; j < Helping2.result.size(); ++j) {
				        	url2 = url2.replace("{" + j + "}",
				        			Helping2.result.get(j));
				        	}
						// Clearing flag stops the interstitial shown in onPostExecute from also
						// opening the player.
						flag = false;
						Intent intent = new Intent(Channels.this, WatchDrama.class);
						intent.putExtra("URL", url2);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}						

			// With no Record elements or an early exception, this returns whatever url2 held from
			// a previous run, possibly null.
			return url2;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			    progressDialog.dismiss();
			    try {
			    	// An interstitial is always requested here, and whether the player follows
			    	// depends on flag as set above.
			    	ShowInterstitialAds(result);
				} catch (IllegalStateException e) {
					Toast.makeText(Channels.this, "No Internet Connection", Toast.LENGTH_LONG).show();
				}
		}
	}

}
