package com.s3.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows images from their urls in views, from ImagesCache where held, else fetched off the main
 * thread. Views are recycled, so a late image lands only in a view that still wants its url.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = ImagesCache.getInstance().getImageFromWarehouse(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(null);
		if (url == null || url.equals(""))
			return;
		new DownloadImageTask(null, 0, 0) {
			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null && url.equals(imageView.getTag()))
					imageView.setImageBitmap(result);
			}
		}.execute(url);
	}
}
