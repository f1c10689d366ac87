package com.tv.indian.drama.live.serial;

/** Shows the saved link MainActivity.KEY_FB_URL. */
public class FacebookLike extends WatchDrama {
	public FacebookLike() {
		linkKey = MainActivity.KEY_FB_URL;
	}
}
