/*
 * Lists older dramas with a "name" text, an image from "image" and a favourite star. checks runs
 * parallel to the list, holding one flag per position that is true when DBHandler reports the
 * item's "drama_id" as a favourite. The flags are built in the constructor and rebuilt in
 * notifyDataSetChanged only when the array length differs from the list size. A star click opens
 * the handler, inserts a record with flag "1", marks the position and refreshes.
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

public class OldDramasAdaptor extends BaseAdapter
{
	
	ArrayList<HashMap<String, String>> list;
	LayoutInflater inflate;
	Context context;
	/**
	 * One entry per list index, read in getView by position, so its length has to match
	 * list.size().
	 */
	boolean []checks;
	DBHandler db;
	ImageLoader imgLoader;
	public OldDramasAdaptor(Context context, ArrayList<HashMap<String, String>> list, DBHandler db)
	{
		this.context = context;
		this.list = list;
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.db = db;
		imgLoader = new ImageLoader(context);
		initChecks();
		
	}

	private void initChecks()
	{
		this.checks = new boolean[list.size()];
		for(int i = 0; i < checks.length; i++)
			checks[i] = false;
		for(int i = 0; i < list.size(); i++)
		{
			// Favourite state is looked up by "drama_id", which is also the id stored when a star
			// is clicked.
			String id = list.get(i).get("drama_id");
			if(db.isFavourites(id))
				checks[i] = true;
			else
				checks[i] = false;
		}
	}
	@Override
	public void notifyDataSetChanged()
	{
		// A list that changes contents but keeps its size keeps its old flags. For example, 8
		// items replaced by 8 different ones reuse the first 8 flags.
		if(checks.length != list.size())
		{
			initChecks();
			System.out.println("newDramaChecks Size = "+ checks.length + "  and List Size = " + list.size());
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
	public View getView(final int position, View v, ViewGroup parent)
	{
		HashMap<String, String> map = list.get(position);
		
		if (v == null)
		{
			v = inflate.inflate(R.layout.old_dramas_list_item, parent, false);
		}
		
		TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		Button  fav = (Button) v.findViewById(R.id.btn_favourities);
		txt_name.setText(map.get("name"));
		
		imgLoader.DisplayImage(map.get("image"), image);
		fav.setOnClickListener(new View.OnClickListener()
		{
					
			@Override
			public void onClick(View v)
			{
				db.open();
				String flag="1";
				db.insertFavouritiesRecord(list.get(position).get("image"),list.get(position).get("drama_id"),list.get(position).get("name"), flag);
				// The flag is set directly, and since the size is unchanged, notifyDataSetChanged
				// just redraws the rows.
				checks[position] = true;
				notifyDataSetChanged();
			}
		});
		// star1 marks a favourite and disables the button, while star2 leaves it clickable. Both
		// branches set the state because the view may be recycled from a row in the other state.
		if(checks[position])
		{
			fav.setBackgroundResource(R.drawable.star1);
			fav.setClickable(false);
		}
		else
		{
			fav.setBackgroundResource(R.drawable.star2);
			fav.setClickable(true);
		}
		return v;
	}

}
