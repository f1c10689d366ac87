/*
 * Binds a list of string maps to list rows. Each row shows the map value under textKey as its text
 * and loads the image named by "drama_img" through ImageLoader. When the list view passes in an
 * existing row view, that view is reused instead of a new one being inflated.
 */
package com.s3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s3.helper.ImageLoader;
import com.tv.indian.drama.live.serial.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EpisodesAdapter extends BaseAdapter
{
	Context context;
	ArrayList<HashMap<String, String>> list;
	ImageLoader imgLoader;
	LayoutInflater inflate;
	/** The key of the row text. */
	String textKey = "part";
	public EpisodesAdapter(Context context, ArrayList<HashMap<String, String>> list)
	{
		this.context = context;
		this.list = list;
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader = new ImageLoader(context);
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
		// The id is the row position, so it follows the row's index rather than the item and
		// shifts when items are added or removed ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) 
	{
		
		if (v == null) 
		{
			// New rows are inflated with a null parent only when no recycled view is offered.
			v = inflate.inflate(R.layout.episodes_items, null);
		}
		
		TextView txt_name = (TextView) v.findViewById(R.id.new_part_txt_name);	
		ImageView image = (ImageView) v.findViewById(R.id.new_part_image);
	
		// Position indexes straight into the list, so it must be below list.size().
		HashMap<String, String> map = list.get(position);
		txt_name.setText(map.get(textKey));
		
		imgLoader.DisplayImage(map.get("drama_img"), image);
		return v;
		
	}

}
