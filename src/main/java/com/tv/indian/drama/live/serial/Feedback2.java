/*
 * Opens the Gmail compose screen as soon as the activity is created, addressed to the email stored
 * under Email_id in the Admob_ids preferences. The user can also open the rating link stored under
 * Rate_url by tapping either the rate button or the star image. Both taps go through the single
 * onClick, which falls back to a web address when no app can handle the market link.
 */
package com.tv.indian.drama.live.serial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class Feedback2 extends Activity implements android.view.View.OnClickListener {
		Button button;
		SharedPreferences pref;
		ImageView star_img;
			
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.feedback_layout);
			
			// Email_id and Rate_url are both read from this preference file.
			pref=getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);
			
			Intent gmail=new Intent(Intent.ACTION_VIEW);
			gmail.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{pref.getString("Email_id", null)});
		    gmail.setData(Uri.parse(pref.getString("Email_id", null)));
			gmail.putExtra(Intent.EXTRA_SUBJECT,"Feed Back for Indian Dramas");
			gmail.setType("plain/text");
			gmail.putExtra(Intent.EXTRA_TEXT, "Suggestions/Feed Back");
			startActivityForResult(gmail, 1);
			
			button=(Button)findViewById(R.id.rate);			
			button.setOnClickListener(this);
			
			star_img=(ImageView)findViewById(R.id.star);
			star_img.setOnClickListener(this);		
		}		
		@Override
		protected void onResume() {
			super.onResume();		
			
		}		
		@Override
		@SuppressLint("ShowToast")
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
				if(requestCode==1 && resultCode==RESULT_OK && data!=null){
				String result=data.getStringExtra("result");
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rate:
			case R.id.star:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getString("Rate_url", null))));	
				} catch (ActivityNotFoundException e) {
					// No store app, fall back to the web store page
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getString("Rate_url", null).replace("market://", "https://play.google.com/store/apps/"))));
				}	
			break;
		}		
	} 		
	}
