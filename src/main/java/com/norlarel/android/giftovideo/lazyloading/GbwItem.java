package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;

/**
 * Synposis of a GBW item.
 */
public class GbwItem {
	private String text;
	private String name;
	private String url;
	private String thumbUrl;
	
	// Debugging
	private static boolean verbose = false;
	
	/**
	 * Constructor for GBWItem from the given parameters.
	 * @param text - raw description Tags data
	 * @param url
	 */
	public GbwItem(Context context, String text, String name, String thumbUrl, String url) {
		
		// Split when both words appear, "views" before "comments". Example: "12 views 3 comments
		// funny" gives "12 views", " 3 comments", " funny". Any other description is kept whole.
		int v = text.indexOf("views");
		int c = text.indexOf("comments");
		
		if (v < 0 || c < v) {
			this.text = text;
		} else {
			// Split the description into views, comments and tags lines
			String views = text.substring(0, v+5);
			String comments = text.substring(v+5, c+8);
			String tags = text.substring(c+8);
			this.text = views + "\n" + comments + "\n" + tags;
		}
		
		this.name = name;
		this.url = url;
		this.thumbUrl = thumbUrl;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getText() {
		return this.text;
	}

	public String getUrl() {
		return this.url;
	}
	
	public String getThumbUrl() {
		return this.thumbUrl;
	}
}
