/*
 * Opens a stream address in an external player app after an interstitial ad, with a banner shown
 * meanwhile. onCreate loads the banner and reads the URL extra; if the extra is present, it sets
 * flag and loads the interstitial through ShowInterstitialAds. Whether the interstitial loads and
 * is shown or fails to load, its listener calls ShowXMTVPlayer, then clears flag so the stream is
 * opened once. ShowXMTVPlayer asks appInstalledOrNot whether the player package is present and
 * either sends it the address or offers to open its store page. Ad unit ids come from the
 * Admob_ids preferences.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Player extends Activity{
	
	String URL;
	
	private InterstitialAd interstitialAd;
	SharedPreferences pref;
	RelativeLayout Banner_Adview;
	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		
		
		pref=this.getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);
		Banner_Adview=(RelativeLayout) findViewById(R.id.Banner_Ad);
		adView=new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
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
		Banner_Adview.addView(adView);
		// A null URL skips the interstitial and the player, leaving only the banner.
		URL=getIntent().getExtras().getString("URL");
		
		if(URL!=null)
		{
			flag=true;
			ShowInterstitialAds(URL);
		}

	}
	/**
	 * Field initialisers run before onCreate, so flag starts false and becomes true only when a
	 * URL is given; the ad callbacks clear it once they open the stream.
	 */
	boolean flag=false;

	private void ShowInterstitialAds(final String url) {
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(pref.getString("Interstitial_id", null));
		AdRequest adRequest=new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			.build();
		
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener()
		{
			
			public void onAdLoaded()
			{
				// The ad is shown only when it reports loaded, and the stream is opened right
				// after show rather than after the ad is closed.
				if(interstitialAd.isLoaded())
				{
					interstitialAd.show();
					// Open the stream only once
					if(flag)
					{
						flag=false;
						
						ShowXMTVPlayer(url);
					}
				}
			}
			
			public void onAdFailedToLoad(int i)
			{
				// Without an ad, still open the stream
				if(flag)
				{
					flag=false;
					ShowXMTVPlayer(url);
				}
			}
		});
	}
	
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which becomes false
	 * here.
	 */
	private boolean appInstalledOrNot(String uri) {
		
		PackageManager pckManager =  getPackageManager();
		boolean app_installed ;
		try {
			pckManager.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		
		
		return app_installed;
	}



	
	public void ShowXMTVPlayer(String Url) {
		try
		{
			boolean installed = appInstalledOrNot("com.xmtvplayer.watch.live.streams");

			if(installed) {
				
				// ACTION_VIEW with the stream address as data, limited by setPackage to the player
				// app so no other app receives it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri video = Uri.parse(Url);
				intent.setData(video);
				intent.setPackage("com.xmtvplayer.watch.live.streams");
				startActivity(intent);}
			
			else
			{
				// Without the player, a dialog offers the store page; its OK button tries the
				// market URI first and falls back to the web page.
				AlertDialog alertDialog = new AlertDialog.Builder(Player.this).create();
				alertDialog.setTitle("Player Not Installed");
				alertDialog.setMessage("Please install Player to run this stream");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					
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

			
			
			
			
		}
		catch(ActivityNotFoundException e)
		{
			// Reached when startActivity finds no activity for the intent, for example when the
			// package is installed but none of its activities accepts this address.
			Toast.makeText(this, "Player is not installed", Toast.LENGTH_SHORT).show();
		}
		
		
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
