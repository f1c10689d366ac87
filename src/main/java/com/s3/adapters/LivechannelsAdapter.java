/*
 * Lists live channels, showing each map's "Channel" text and an icon whose key is "icon_live".
 * Icons are read from the shared ImagesCache singleton. On a cache miss the row shows a progress
 * bar and starts a DownloadImageTask that is given this adapter and the size 250 by 250. A
 * ViewHolder stored as each inflated view's tag keeps the row's child views, so findViewById runs
 * only once per inflated view.
 */
package com.s3.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.s3.helper.DownloadImageTask;
import com.s3.helper.ImagesCache;
import com.tv.indian.drama.live.serial.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LivechannelsAdapter extends BaseAdapter
{

	Context mcontext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	ImagesCache cache;

	public LivechannelsAdapter(Context context, ArrayList<HashMap<String, String>> data) 
	{
		mcontext = context;
		this.data=data;
		inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		cache=ImagesCache.getInstance();
	}
	

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        // This fresh holder is only used for newly inflated views; a recycled view replaces it
        // with the holder stored in its tag.
        ViewHolder holder=new ViewHolder();
		
        HashMap<String, String> map = data.get(position);
        
		if(convertView==null)
		{
			// Passing parent with false gives the row the parent's layout parameters without
			// attaching it, which ListView does itself.
			vi = inflater.inflate(R.layout.livechannels_list_item, parent, false);
			 
			holder.livechannels_frame_img=(ImageView)vi.findViewById(R.id.livechannels_frame_img);
			holder.livechannels_progressbar=(ProgressBar)vi.findViewById(R.id.livechannels_progressbar);
			holder.livechannels_channels=(TextView)vi.findViewById(R.id.livechannels_channels);
			
        	vi.setTag(holder);
		}
		else
		{
			 holder=(ViewHolder)vi.getTag();
		}
       
		// Use the cached bitmap if present, otherwise show the progress bar and download it
		Bitmap bitmap = cache.getImageFromWarehouse(map.get("icon_live"));
		if(bitmap != null)
		{
       	 	holder.livechannels_progressbar.setVisibility(View.GONE);
       	 	holder.livechannels_frame_img.setImageBitmap(bitmap);
		}
		else
		{
       	 	holder.livechannels_progressbar.setVisibility(View.VISIBLE);
       	 	// Clearing the image keeps a recycled row from briefly showing the previous channel's
       	 	// icon while the new one downloads.
       	 	holder.livechannels_frame_img.setImageBitmap(null);
       	 	// A task starts on every bind that misses the cache, so scrolling a row away and back
       	 	// before its download finishes starts another download for the same key.
       	 	DownloadImageTask downloadImageTask = new DownloadImageTask(this, 250, 250);
       	 	downloadImageTask.execute(map.get("icon_live"));
		}

        holder.livechannels_channels.setText(map.get("Channel")); 
 
        return vi;

    }
	/**
	 * Filled once when a row is inflated and then fetched through the view tag.
	 */
	public class ViewHolder
	{
		ImageView livechannels_frame_img;
		ProgressBar livechannels_progressbar;
		TextView livechannels_channels;
		
	}
    

}
