/*
 * Plays the stream whose address arrives in the URL intent extra in a VideoView, with a
 * MediaController anchored to the view for play and seek controls; playback starts right away in
 * onCreate.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class LiveChannel extends Activity {
	
	VideoView vv;
	String LINK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_player);
	
		vv=(VideoView)findViewById(R.id.videoView1);
				
		LINK=this.getIntent().getExtras().getString("URL");
	
	MediaController mc= new MediaController(this);
    mc.setAnchorView(vv);
    mc.setMediaPlayer(vv);
    		
    Uri video = Uri.parse(LINK);
    vv.setMediaController(mc);
    vv.setVideoURI(video);
    vv.start();
    vv.requestFocus();
    
    
	}
	}
