package com.norlarel.android.giftovideo.lazyloading;

import android.view.View;

import com.norlarel.android.giftovideo.R;

import de.haraldhenning.gif.GifDrawable;

/**
 * Responsible for updating the respective image view
 * about the image to be displayed
 */
class GifDisplayRunnable implements Runnable {

	final GifLoader loader;
	GifDrawable                drawable;
	        
	GifLoadRequest         request;

	public GifDisplayRunnable(GifLoader loader, GifDrawable drawable, GifLoadRequest request) {
	    this.loader   = loader;
	    this.drawable = drawable;
	    this.request = request;
	}

	@Override
	public void run() {
	    // Runs on the UI thread. A row rebound after the worker's last check is dropped here.
	    if(loader.isStale(request)) {
	        return;
	    }
	
	    if(drawable!=null) {
	        request.imageView.setImageDrawable(drawable);
	        if(loader.settings.isGiphyAnimationState()) {
	        	drawable.start();
	        }
	        else {
	        	drawable.stop();
	        }
	        request.progressBar.setVisibility(View.GONE); // Turn off progress
	    }
	    else {
	        // On a null drawable, the placeholder shows and the progress bar stays visible.
	        request.imageView.setImageResource(R.drawable.placeholder); // Fall back on failure
	        request.progressBar.setVisibility(View.VISIBLE); // Keep showing progress
	    }
	}
}
