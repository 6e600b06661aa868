package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Lazily loads GIF animations on a pool of five worker threads,
 * caching them in memory and on disk.
 */
public class GifLoader {
   
    /**
     * Weak keys let views that are gone drop out. The map holds the last URL requested per view,
     * which isStale compares against.
     */
    private       Map                  imageViewTags        = Collections.synchronizedMap(new WeakHashMap());
    private       Map                  progressBarTags      = Collections.synchronizedMap(new WeakHashMap());
    final int                  placeholderRes       = R.drawable.placeholder;

    FileCache          fileCache;
    SettingsStore 	settings;
    ExecutorService    executor;
    GifDrawableCache memoryCache; // Custom implementation to specially accomodate animations. 
    Handler            handler;

	public GifLoader(Context context) {
        // Initialize an empty cached map instance
        memoryCache = new GifDrawableCache();
        // Bound to the constructing thread's looper. Construct on the UI thread so posted display
        // runnables run there.
        handler     = new Handler();
        settings 	= new SettingsStore(context);
        fileCache   = new FileCache(context);
        // Five workers; extra requests wait in the pool's unbounded queue.
        executor    = BitmapLoader.newWorkerPool();
	}

	/** 
	 * Loads and lazily displays gif images
     * @param url   url to download gif from
     * @param imageView imageView to display gif in
     * @param progressBar progressBar to hide/display for loading
     */
    public void display(String url, GifImageView imageView, ProgressBar progressBar) {
        // Keep track of instances to fetch as ListView is scrolled and recycled
        imageViewTags.put(imageView, url);
        progressBarTags.put(progressBar, url);
        
        GifDrawable drawable = memoryCache.get(url);
        if(0 != 0) {
            // Disabled branch, never taken
            imageView.setImageBitmap(null);
            progressBar.setVisibility(View.GONE);
        }
        else if(drawable!=null) {
            imageView.setImageDrawable(drawable);
            // A cached drawable is started or stopped per the current setting on every bind.
            if(settings.isGiphyAnimationState()) {
            	drawable.start();
            }
            else {
            	drawable.stop();
            }
        	progressBar.setVisibility(View.GONE);
        }
        // Otherwise defer or delegate work to worker thread
        else {
            // When called on the handler's thread, the worker's result is posted, so it always
            // runs after this placeholder is set.
            queueLoad(url, imageView, progressBar);
            imageView.setImageResource(placeholderRes);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Encapsulate request into pool request for processing
     * @param url
     * @param imageView
     * @param progressBar
     */
    private void queueLoad(String url, ImageView imageView, ProgressBar progressBar) {
        // This request contains all the information required for the thread to actually
        // download the GIF file
        GifLoadRequest request = new GifLoadRequest(this, url, imageView, progressBar);
        
        executor.submit(new GifLoadRunnable(this, request));
    }


    /**
     * Get the stored GIF from the disk cache or download it from the web
     * @param request
     * @return
     */
    final GifDrawable loadGif(GifLoadRequest request) throws java.io.IOException {
        // Attempt to pickup the image from a disk cache (SDCard)
        File    f       = fileCache.getFileForKey(request.url);
        GifDrawable drawable  = null;
        
        // Decoded outside the try, so a failure here goes to the caller instead of falling through
        // to the download.
        if(f.exists()) {
        	drawable = new GifDrawable(f.getAbsolutePath());
            if(drawable!=null)
                return drawable;
        }

        // Last option is to attempt to fetch the remote resource using this instance of HttpURLConnection
        try {
            final URL                url  = new URL(request.url);
            final HttpURLConnection  conn = (HttpURLConnection)url.openConnection();
            
            // Connect and read each time out after 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            
            InputStream  is = conn.getInputStream(); // Input
            // Creates or truncates the cache file named after the URL's hash, and is closed before
            // decoding so the whole download is on disk, or on a failed copy.
            try (OutputStream os = new FileOutputStream(f)) { // Output
                // Copy the download into the cache file
                StreamUtils.copyStream(is, os);
            }
            conn.disconnect();

            // Decode the local file

            drawable = new GifDrawable(f.getAbsolutePath());
            
            return drawable;
        }

        catch(Throwable th) {
            th.printStackTrace();
            // A failed download or a file that does not decode leaves no cache file, so the next
            // load fetches it again.
            f.delete();
            
            // On out-of-memory, the memory cache is emptied to free room, and null is returned.
            if(th instanceof OutOfMemoryError) {
                memoryCache.clear();
            }
            
            drawable = null;
        }
        
        return drawable;
    }

    /**
     * Returns true if this instance in the queue has been reused
     * @param request
     * @return whether request is no longer valid
     */
    boolean isStale(GifLoadRequest request) {
        // Stale when the view has no URL or has since been given a different one.
        String tag = (String)imageViewTags.get(request.imageView);
        
        return tag==null || !tag.equals(request.url);
    }

	/**
	 * Scraps memory and file cache records of downloads.
	 */
	public void clearCache() {
		// Empties both the memory cache and the files on disk.
		memoryCache.clear();
		fileCache.clear();
	}
}
