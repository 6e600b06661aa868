/*
 * Applies one finished thumbnail load to its row on the UI thread.
 */
package com.norlarel.android.giftovideo.lazyloading;

import android.graphics.Bitmap;
import android.view.View;

import com.norlarel.android.giftovideo.R;

/**
 * Shows a loaded web thumbnail on the UI thread, unless its view
 * has been reused for another URL meanwhile.
 */
class BitmapDisplayer implements Runnable {

	final ImageLoader loader;
	Bitmap            bitmap;
	ThumbnailRequest  request;

	BitmapDisplayer(ImageLoader loader, Bitmap bitmap, ThumbnailRequest request) {
		this.loader  = loader;
		this.bitmap  = bitmap;
		this.request = request;
	}

	@Override
	public void run() {
		// The loader decides whether the view now belongs to another request. If it does, this
		// result is dropped so it cannot overwrite the newer image.
		if(loader.imageViewReused(request)) {
			return;
		}

		if(bitmap!=null) {
			request.imageView.setImageBitmap(bitmap);
			request.progressBar.setVisibility(View.GONE);
		}
		else {
			// On failure the placeholder stays and the progress bar keeps showing.
			request.imageView.setImageResource(R.drawable.placeholder);
			request.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
