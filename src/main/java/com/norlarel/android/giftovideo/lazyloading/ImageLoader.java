/*
 * Loads web thumbnails into image views off the caller's thread. displayImage records the view's
 * latest URL, then either uses the memory cache or submits a ThumbnailLoadRunnable to the worker
 * pool. On the worker, getBitmap serves the URL's disk cache file or downloads into it, and decode
 * samples the file down. imageViewReused compares a request with imageViewTags so that results for
 * recycled views can be recognised as stale.
 */
package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norlarel.android.giftovideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Lazily loads web thumbnails on a pool of five worker threads,
 * caching them in memory and on disk.
 */
public class ImageLoader {

	/** Thumbnails are sampled down to about this many pixels on the shorter side. */
	private static final int THUMB_SIZE = 160;

	/**
	 * Weak keys let views that are gone drop out. The map holds the last URL requested per view,
	 * which imageViewReused compares against.
	 */
	private Map             imageViewTags = Collections.synchronizedMap(new WeakHashMap());

	BitmapMemoryCache memoryCache;
	FileCache         fileCache;
	ExecutorService   executor;
	Handler           handler;

	public ImageLoader(Context context) {
		memoryCache = new BitmapMemoryCache();
		// Bound to the constructing thread's looper: construct on the UI thread.
		handler     = new Handler();
		fileCache   = new FileCache(context);
		executor    = BitmapLoader.newWorkerPool();
	}

	/**
	 * Shows the cached thumbnail at once, or the placeholder and the progress bar while it loads.
	 * @param url thumbnail address
	 * @param imageView view to show it in
	 * @param progressBar shown while loading
	 */
	public void displayImage(String url, ImageView imageView, ProgressBar progressBar) {
		// The URL is recorded before the cache check, so imageViewReused sees a load still running
		// for the view's older URL as stale.
		imageViewTags.put(imageView, url);

		Bitmap bitmap = memoryCache.get(url);
		if(bitmap!=null) {
			imageView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
		}
		else {
			// The placeholder goes in at once, so a recycled view does not keep showing its
			// previous row's image while the worker runs.
			executor.submit(new ThumbnailLoadRunnable(this, new ThumbnailRequest(this, url, imageView, progressBar)));
			imageView.setImageResource(R.drawable.placeholder);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on a worker: the disk cache file for the URL, else a fresh download into it.
	 * @return the decoded thumbnail, or null on failure
	 */
	Bitmap getBitmap(ThumbnailRequest request) {
		// The cache file is named from the URL. decode returns null when the file does not exist,
		// so a cache hit skips the network entirely.
		File f = fileCache.getFileForKey(request.url);
		Bitmap bitmap = decode(f);
		if(bitmap!=null)
			return bitmap;

		try {
			HttpURLConnection conn = (HttpURLConnection)new URL(request.url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);

			OutputStream os = new FileOutputStream(f);
			try {
				StreamUtils.copyStream(conn.getInputStream(), os);
			}
			finally {
				// This runs before the decode on the next line, so the file holds every downloaded
				// byte when it is read back.
				os.close();
				conn.disconnect();
			}
			return decode(f);
		}
		catch(Throwable th) {
			th.printStackTrace();
			// A partial file must not be served from the cache later.
			f.delete();
			// The catch also covers the decode of the written file, so running out of memory there
			// drops the memory cache to free bitmaps.
			if(th instanceof OutOfMemoryError)
				memoryCache.clear();
			return null;
		}
	}

	/**
	 * Decodes a cached file with a power-of-two sample size; null if missing or undecodable.
	 */
	private static Bitmap decode(File f) {
		if(!f.exists())
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);

		int sampleSize = 1;
		// The sample size doubles while both sides stay at least THUMB_SIZE after halving. For
		// example, 1000x600 gives 2 (500x300), since 250x150 would fall below it. A failed bounds
		// pass leaves sizes below THUMB_SIZE, so the sample size stays 1.
		while(options.outWidth/(sampleSize*2)>=THUMB_SIZE && options.outHeight/(sampleSize*2)>=THUMB_SIZE)
			sampleSize *= 2;

		// A fresh Options object turns inJustDecodeBounds off, so this pass decodes the pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	/**
	 * @return true if the request's view has since been given another URL
	 */
	boolean imageViewReused(ThumbnailRequest request) {
		String tag = (String)imageViewTags.get(request.imageView);

		// A missing tag, as when the view has left the weak map, also counts as reused.
		return tag==null || !tag.equals(request.url);
	}

	/**
	 * Scraps memory and file cache records of downloads.
	 */
	public void clear() {
		memoryCache.clear();
		fileCache.clear();
	}
}
