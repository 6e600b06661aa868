package com.norlarel.android.giftovideo.lazyloading;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The view holder pattern is used as a mechanism for making
 * the ListView scroll more smoothly by caching the views
 * present on each row, for reuse instead of generating
 * them over and over again.
 */
public class GbwViewHolder {

	/**
	 * Views are found once in getView and stored as the row's tag.
	 */
	public TextView textView;
	public TextView nameView;
	public ImageView thumbView;
	public ProgressBar progressBar;
}
