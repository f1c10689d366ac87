/*
 * Stand-in for com.loopj.android:android-smart-image-view (no registry here serves it): an
 * ImageView that shows the image at a URL, fetched off the main thread by the app's ImageLoader.
 */
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.s3.helper.ImageLoader;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		new ImageLoader(getContext()).DisplayImage(url, this);
	}
}
