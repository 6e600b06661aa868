/*
 * Forces the box to a set aspect ratio by rewriting both measure specs to EXACTLY before
 * FrameLayout measures its children. setFillParent and setAspectRatio only store the ratio and
 * request a layout.
 */
package com.norlarel.android.giftovideo.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Preview box around the GIF on the scaling screen. It takes a fixed aspect ratio,
 * as large as fits in the space its parent offers: the GIF's own ratio, or a square
 * for the 640x640 Instagram output. Until either is set it measures like a FrameLayout.
 */
public class InstagramBoxLayout extends FrameLayout {

	private int ratioWidth;
	private int ratioHeight;

	public InstagramBoxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instagram mode: a square filling the available width (or the height, if that is smaller).
	 */
	public void setFillParent() {
		setAspectRatio(1, 1);
	}

	/**
	 * @param width  ratio width, e.g. the GIF's intrinsic width
	 * @param height ratio height
	 */
	public void setAspectRatio(int width, int height) {
		ratioWidth = width;
		ratioHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(ratioWidth>0 && ratioHeight>0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Height follows from the full offered width first; the long keeps width times ratio
			// from overflowing int. For example, width 1080 and a 500x250 ratio give 540.
			int height = (int)((long)width*ratioHeight/ratioWidth);
			int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

			// If that height exceeds an AT_MOST or EXACTLY limit, the height is capped and the
			// width shrinks to match: a 400 limit gives 800x400. An UNSPECIFIED height is never a
			// limit.
			if(MeasureSpec.getMode(heightMeasureSpec)!=MeasureSpec.UNSPECIFIED && height>maxHeight) {
				height = maxHeight;
				width = (int)((long)height*ratioWidth/ratioHeight);
			}
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
