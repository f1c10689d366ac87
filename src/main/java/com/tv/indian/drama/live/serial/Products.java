package com.tv.indian.drama.live.serial;

/** Shows the saved link MainActivity.KEY_PRODUCT_URL. */
public class Products extends WatchDrama {
	public Products() {
		linkKey = MainActivity.KEY_PRODUCT_URL;
	}
}
