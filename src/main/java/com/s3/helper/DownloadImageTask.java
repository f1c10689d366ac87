package com.s3.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image off the main thread, scales it to width x height (0 keeps its size), keeps it in
 * ImagesCache under its url and tells the adapter.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	BaseAdapter adapter;
	int width, height;

	public DownloadImageTask(BaseAdapter adapter, int width, int height) {
		this.adapter = adapter;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream in = new URL(params[0]).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null && width > 0 && height > 0)
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			ImagesCache.getInstance().addImageToWarehouse(params[0], bitmap);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && adapter != null)
			adapter.notifyDataSetChanged();
	}
}
