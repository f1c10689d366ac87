package com.tv.indian.drama.live.serial;

/** Shows the saved link MainActivity.KEY_TWITTER_URL. */
public class TwitterFollow extends WatchDrama {
	public TwitterFollow() {
		linkKey = MainActivity.KEY_TWITTER_URL;
	}
}
