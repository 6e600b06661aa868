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
		int viewsIndex = text.indexOf("views");
		int commentsIndex = text.indexOf("comments");
		
		if (viewsIndex < 0 || commentsIndex < viewsIndex) {
			this.text = text;
		} else {
			// Split the description into views, comments and tags lines
			String views = text.substring(0, viewsIndex+5);
			String comments = text.substring(viewsIndex+5, commentsIndex+8);
			String tags = text.substring(commentsIndex+8);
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
