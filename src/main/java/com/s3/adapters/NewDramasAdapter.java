/*
 * Lists new dramas with name, channel, update date, image and a favourite star. newDramaChecks
 * runs parallel to the list, holding one flag per position that is true when DBHandler reports
 * that item's "cat_id" as a favourite. The flags are built in the constructor and rebuilt in
 * notifyDataSetChanged only when the array length differs from the list size. Clicking a star
 * inserts a favourite record with flag "0", marks that position and refreshes, after which the
 * star shows star1 and ignores clicks.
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

import com.s3.database.DBHandler;
import com.s3.helper.ImageLoader;
import com.tv.indian.drama.live.serial.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewDramasAdapter extends BaseAdapter
{    
	ArrayList<HashMap<String, String>> list;
	LayoutInflater inflate;
	Context context;
	ImageLoader imgLoader;
	DBHandler db;
	/**
	 * Index i belongs to list.get(i). getView reads it by position, so its length must match the
	 * list size.
	 */
	boolean newDramaChecks[];
	public NewDramasAdapter(Context context, ArrayList<HashMap<String, String>> list, DBHandler db)
	{
		this.context = context;
		this.list = list;
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader=new ImageLoader(context);
		this.db = db;
		initChecks();
	}
	private void initChecks()
	{
		this.newDramaChecks = new boolean[list.size()];
		for(int i = 0; i < newDramaChecks.length; i++)
			this.newDramaChecks[i] = false;
		// Makes one database lookup per item, so the cost grows with the list length.
		for(int i = 0; i < list.size(); i++)
		{
			String id = list.get(i).get("cat_id");
			if(db.isFavourites(id))
				this.newDramaChecks[i] = true;
			else
				this.newDramaChecks[i] = false;
		}
	}
	@Override
	public void notifyDataSetChanged()
	{
		// Only a size change triggers a rebuild. For example, a list growing from 10 to 12 items
		// gets new flags, but replacing the contents while keeping 10 items keeps the old flags.
		if(newDramaChecks.length != list.size())
		{
			initChecks();
			System.out.println("newDramaChecks Size = "+ newDramaChecks.length + "  and List Size = " + list.size());
		}
		super.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view == null)
			view = inflate.inflate(R.layout.new_dramas_list_item, parent, false);
		
		TextView txt_name = (TextView) view.findViewById(R.id.new_txt_name);			
		TextView channel = (TextView) view.findViewById(R.id.channel);
		TextView update = (TextView) view.findViewById(R.id.updated);
		ImageView image = (ImageView) view.findViewById(R.id.new_image);
		Button fav = (Button) view.findViewById(R.id.btn_favourities);
		
		txt_name.setText(list.get(position).get("drama_name"));
		channel.setText("Channel: " + list.get(position).get("channel"));
		update.setText("Updated on: "+ list.get(position).get("date_added"));
		
		imgLoader.DisplayImage(list.get(position).get("drama_img"), image);
		
		fav.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			    String flag="0";
			    
			    db.insertFavouritiesRecord(list.get(position).get("drama_img"), list.get(position).get("cat_id"), list.get(position).get("drama_name"), flag);
			    // The flag is set in memory rather than reread from the database. Because the
			    // sizes still match, the following notifyDataSetChanged only redraws and does not
			    // rebuild.
			    newDramaChecks[position] = true;
			    notifyDataSetChanged();
			}
		});
		
		// This is applied after the listener is set. Making favourite stars unclickable means the
		// click handler cannot insert the same item again from this row.
		if(newDramaChecks[position])
		{
			fav.setBackgroundResource(R.drawable.star1);
			fav.setClickable(false);
		}
		else
		{
			fav.setBackgroundResource(R.drawable.star2);
			fav.setClickable(true);
		}
		return view;
		
	}
}
