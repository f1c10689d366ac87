/*
 * Shows the stored favourites, one row per map, with the name under "name" and an image loaded
 * from "image". Each row's remove button deletes the record from DBHandler by its "id" and also
 * removes the map from the list. The list is held by reference, so that removal also changes the
 * caller's list object, and the adapter then refreshes.
 */
package com.s3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.s3.database.DBHandler;
import com.s3.helper.ImageLoader;
import com.tv.indian.drama.live.serial.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouritiesAdapter extends BaseAdapter
{
	ArrayList<HashMap<String, String>> list;
	LayoutInflater inflate;
	Context context;
	DBHandler db;
	ImageLoader imgloader;
	
	public FavouritiesAdapter(Context cont, ArrayList<HashMap<String, String>> lst, DBHandler db)
	{
	    context = cont;
	    this.db = db;
	    list = lst;
	    inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    imgloader = new ImageLoader(context); 
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		
		if (v == null)
		{
			v = inflate.inflate(R.layout.favourities_list_item, null);
		}
		
		TextView txt_name = (TextView) v.findViewById(R.id.fav_txt_name);
		
		ImageView img = (ImageView) v.findViewById(R.id.fav_image);
		
		
		Button  remove_fav = (Button) v.findViewById(R.id.btn_remove_favourities);
		// Final so the click listener below can capture this row's map.
		final HashMap<String, String> map = list.get(position);
		txt_name.setText(map.get("name"));
	      
		imgloader.DisplayImage(map.get("image"), img);
		
		// A new listener is set every time the row is bound, replacing the one left on a recycled
		// view, so the button always acts on the row it currently shows.
		remove_fav.setOnClickListener(new View.OnClickListener()
		{
		    
			@Override
			public void onClick(View v)
			{
				
			
			    // The database row goes first, then the list entry, then the refresh. Removing at
			    // position shifts every later item down by one, and notifyDataSetChanged makes the
			    // list view rebind those rows, so their listeners capture the new positions.
			    db.deleteFavourites(map.get("id"));
			    list.remove(position);
			    notifyDataSetChanged();
			    Toast.makeText(context, "Favourite Removed...", Toast.LENGTH_SHORT).show();
			    
			}
		});
		return v;
		
	}

}
