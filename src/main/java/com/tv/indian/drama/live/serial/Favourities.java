/*
 * Lists the user's saved favourites from the local database, with a banner ad. Rows are copied
 * once, in onCreate, from the DBHandler cursor into favrt_data, which backs both the adapter and
 * the click listener by position. The database stays open for the activity's whole life because
 * the adapter receives it, and onDestroy closes it. A tap opens one of two drama screens, chosen
 * by the row's drama_flag.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.s3.adapters.FavouritiesAdapter;
import com.s3.database.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class Favourities extends Activity {
	
	ListView lv;
	SharedPreferences pref;
	ArrayList<HashMap<String, String>> favrt_data = new ArrayList<HashMap<String, String>>();
	FavouritiesAdapter adapter;
	DBHandler db;
	RelativeLayout Banner_Adview;
	/** The view to show the ad. */
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourities);
		
		pref=getSharedPreferences("Admob_ids", MainActivity.PRIVATE_MODE);
		
		Banner_Adview= (RelativeLayout) findViewById(R.id.Banner_Ad);

		// Create the adView.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(pref.getString("Banner_id", null));
		
		
		AdRequest adRequest =new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("TEST_DEVICE_ID")
		.build();
		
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
		
		
		lv = (ListView) findViewById(R.id.favourities_list);
		db = new DBHandler(Favourities.this);
		db.open();
		// Columns are read by index, so the query must return id, image, drama_id, name and flag
		// in that order.
		Cursor c = db.getFavourites();
		// With no rows, neither the adapter nor the click listener is set, so the list stays empty
		// and taps do nothing.
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", c.getString(0));
				map.put("image", c.getString(1));
				map.put("drama_id", c.getString(2));
				map.put("name", c.getString(3));
				map.put("drama_flag", c.getString(4));
				favrt_data.add(map);
				c.moveToNext();
			}

			adapter = new FavouritiesAdapter(Favourities.this, favrt_data, db);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> map = favrt_data.get(position);
					// "0" opens NewDramasParts keyed by cat_id, "1" opens OldDramaParts and also
					// passes the image, and any other flag does nothing.
					if(map.get("drama_flag").equals("0")){
						Intent intent = new Intent(Favourities.this, NewDramasParts.class);
						intent.putExtra("cat_id", map.get("drama_id"));
						intent.putExtra("drama_name", map.get("name"));
						startActivity(intent);
					}else if(map.get("drama_flag").equals("1")){
						Intent intent = new Intent(Favourities.this, OldDramaParts.class);
						intent.putExtra("drama_id", map.get("drama_id"));
						intent.putExtra("drama_name", map.get("name"));
						intent.putExtra("image", map.get("image"));
						startActivity(intent);
					}
				}
			});

		}
		// Only the cursor is closed here. The database itself must stay open for the adapter until
		// onDestroy.
		c.close();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		db.close();
	}

}
