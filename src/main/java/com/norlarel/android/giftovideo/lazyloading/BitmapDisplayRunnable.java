package com.norlarel.android.giftovideo.lazyloading;

import android.graphics.Bitmap;

import com.norlarel.android.giftovideo.R;

/**
 * Responsible for updating the respective image view
 * about the image to be displayed
 */
class BitmapDisplayRunnable implements Runnable {

	final BitmapLoader loader;
	Bitmap             bitmap;
	        
	BitmapRequest         request;

	public BitmapDisplayRunnable(BitmapLoader loader, Bitmap bitmap, BitmapRequest request) {
	    this.loader   = loader;
	    this.bitmap = bitmap;
	    this.request = request;
	}

	@Override
	public void run() {
	    // Runs on the UI thread. A row rebound after the worker's last check is dropped here.
	    if(loader.isStale(request)) {
	        return;
	    }
	
	    if(bitmap != null) {
	        request.imageView.setImageBitmap(bitmap);
	    }
	    else {
	        // On a null bitmap, the placeholder stays.
	        request.imageView.setImageResource(R.drawable.placeholder); // Fall back on failure
	    }
	}
}
