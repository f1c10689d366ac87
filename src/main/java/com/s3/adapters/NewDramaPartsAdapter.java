package com.s3.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per episode of a drama: its "episodes" text and its "drama_img" image.
 */
public class NewDramaPartsAdapter extends EpisodesAdapter
{
	public NewDramaPartsAdapter(Context context, ArrayList<HashMap<String, String>> list)
	{
		super(context, list);
		textKey = "episodes";
	}
}
