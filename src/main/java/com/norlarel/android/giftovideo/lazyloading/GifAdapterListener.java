package com.norlarel.android.giftovideo.lazyloading;

/**
 * Paging callbacks for a scrolling GIFBin list
 */
public interface GifAdapterListener {
	
	/**
	 * Triggers when a configurable threshold (page of items) is passed
	 */
	public void onPageThreshold();
	
	/**
	 * Triggers when we get near the end of the loaded items
	 */
	public void onNearEnd();
}
