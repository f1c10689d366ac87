/*
 * Holds one favourite drama as four strings (id, name, url and image url), each with a plain
 * getter and setter. Nothing here validates or stores them.
 */
package com.tv.indian.drama.live.serial;

public class FavouriteDramas {

	private String id;
	private String drama_name;
	private String drama_url;
	private String image_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDramaName() {
		return drama_name;
	}

	public void setDramaName(String dramaName) {
		this.drama_name = dramaName;
	}

	public String getUrl() {
		return drama_url;
	}

	public void setUrl(String url) {
		this.drama_url = url;
	}

	public String getImageUrl() {
		return image_url;
	}

	public void setImageUrl(String imageUrl) {
		this.image_url = imageUrl;
	}
}
