package com.norlarel.android.giftovideo.lazyloading;

import android.widget.RelativeLayout;
import android.widget.TextView;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;

/**
 * The view holder pattern is used as a mechanism for making
 * the ListView scroll more smoothly by caching the views
 * present on each row, for reuse instead of generating
 * them over and over again.
 */
public class GifListViewHolder {

    /**
     * Per-row views plus gifDrawable and selected, which clearOtherSelections resets on the other
     * rows.
     */
    public GifImageView  gifView;
	public TextView titleView;
    public RelativeLayout container;
    public GifDrawable     gifDrawable;
    public boolean      selected;
}
