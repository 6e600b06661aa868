/*
 * A plain holder with no logic: newView fills the view fields once, while id and selected are
 * rewritten on each bind and each tap.
 */
package com.norlarel.android.giftovideo.lazyloading;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Cached views of one video grid cell, plus the MediaStore id of the
 * video it shows so a tap can make it the selected one.
 */
public class VideoViewHolder {

	public ImageView      thumbView;
	public TextView       titleView;
	public RelativeLayout container;
	public boolean        selected;
	public long           id;
}
