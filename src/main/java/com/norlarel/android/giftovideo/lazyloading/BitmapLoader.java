package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.norlarel.android.giftovideo.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lazily loads thumbnails from local files on a pool of five
 * worker threads and keeps them in a memory cache.
 */
public class BitmapLoader {
   
	BitmapMemoryCache       memoryCache;
	/**
	 * Weak keys let views that are gone drop out. The map holds the last path requested per view,
	 * which isStale compares against.
	 */
	private Map                  imageViewTags   = Collections.synchronizedMap(new WeakHashMap());

    final int          placeholderRes;
    ExecutorService    executor;
    Handler            handler;

	/**
	 * Creates a loader with its own memory cache
	 * and worker pool.
	 * @param context from calling activity
	 */
	public BitmapLoader(Context context) {
        memoryCache = new BitmapMemoryCache();
        // Bound to the constructing thread's looper. Construct on the UI thread so posted display
        // runnables run there.
        handler     = new Handler();
        placeholderRes = R.drawable.placeholder;
        executor    = newWorkerPool();
	}

	/**
	 * The loaders' pool: five workers, which end after a minute idle, so a loader that is no
	 * longer used keeps no threads.
	 */
	static ExecutorService newWorkerPool() {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	/** 
	 * Loads and lazily displays thumbnail images
     * @param url   url to download Bitmap from 
     * @param imageView imageView to display Bitmap in
     */
    public void display(String url, ImageView imageView) {
        // Keep track of instances to fetch as ListView is scrolled and recycled
        imageViewTags.put(imageView, url);
        
        // The url here is a local file path, as passed in by GifCursorAdapter.
        Bitmap bitmap = memoryCache.get(url);
        if(bitmap!=null)
            imageView.setImageBitmap(bitmap);
        
        // Otherwise defer or delegate work to worker thread
        else {
            queueLoad(url, imageView);
            // When called on the handler's thread, the worker's result is posted, so it always
            // runs after this placeholder is set.
            imageView.setImageResource(placeholderRes);
        }
    }

    /**
     * Encapsulate request into pool request for processing
     * @param url
     * @param imageView
     */
    private void queueLoad(String url, ImageView imageView) {
        BitmapRequest request = new BitmapRequest(this, url, imageView);
        executor.submit(new BitmapLoadRunnable(this, request));
    }

    /**
     * Decode a really large Bitmap down to a
     * reasonable sized thumbnail - at a desired scale,
     * e.g: (View.getWidth, View.getHeight).
     * @param path to Bitmap in local storage
     * @param w desired witdh of Bitmap
     * @param h desired height of Bitmap
     * @return A scaled down thumbnail based on view bounds
     */
    public Bitmap decodeSampled(String path, int w, int h) {

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize; a view not yet measured (0 wide or high) gives no size to
        // sample down to
        options.inSampleSize = w > 0 && h > 0 ? calculateInSampleSize(options, w, h) : 1;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
    
    /**
     * Derives a value based on the given options width and
     * height vs. the desired height and width
     * @param options providing the actual width & height
     * @param reqWidth desired width
     * @param reqHeight desired height
     * @return the desired resample size
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height    = options.outHeight;
        final int width     = options.outWidth;
        int       sampleSize = 1;

        // Example: a 2000x1500 image with 200x200 requested halves to 1000x750. The loop goes 1 to
        // 2 to 4 and stops, because 750/4 = 187 is not above 200, so it returns 4. A requested
        // size of 0, as from an unmeasured view, keeps doubling until the halves run out.
        if(height>reqHeight || width>reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth  = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 
            // and keeps both height and width larger than the requested height and width.
            
            while((halfHeight/sampleSize)>reqHeight && (halfWidth/sampleSize)>reqWidth)
                sampleSize *= 2;
        }

        return sampleSize;
    }

    /**
     * Returns true if this instance in the queue
     * has been reused
     * @param request
     * @return whether is no longer valid
     */
    boolean isStale(BitmapRequest request) {
        // Stale when the view has no path or has since been given a different one.
        String tag = (String)imageViewTags.get(request.imageView);
        
        return tag==null || !tag.equals(request.url);
    }

	/**
	 * Scraps the memory cache records of loaded images.
	 */
	public void clearCache() {
		memoryCache.clear();
	}
}
