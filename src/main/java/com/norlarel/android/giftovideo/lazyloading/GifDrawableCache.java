/*
 * Keeps decoded GIF drawables by URL in an access-ordered map. Each counts as one frame of 4-byte
 * pixels. Entries are evicted from the least recently used end whenever the total passes an eighth
 * of the heap limit. All methods lock on the instance.
 */
package com.norlarel.android.giftovideo.lazyloading;

import de.haraldhenning.gif.GifDrawable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory limited LRU map of GIF animations, the GifDrawable twin of BitmapMemoryCache. A null
 * value (a failed load) is kept like any other. Evicted drawables are only dropped, not released,
 * since a list row may still be showing them.
 */
public class GifDrawableCache {
	// Access-ordered: get moves an entry to the most recently used end.
	private final Map<String, GifDrawable> cache = new LinkedHashMap<String, GifDrawable>(10, 1.5f, true);
	private long currentSize = 0;
	private final long maxSize;

	public GifDrawableCache() {
		// use 1/8th of available memory for this memory cache.
		maxSize = Runtime.getRuntime().maxMemory() / 8;
	}

	/**
	 * @param id key, the GIF url
	 * @return the cached drawable, or null if absent
	 */
	public synchronized GifDrawable get(String id) {
		return cache.get(id);
	}

	/**
	 * Stores the drawable (may be null) and drops the least recently used entries over the limit.
	 */
	public synchronized void put(String id, GifDrawable drawable) {
		// Adds the new size and subtracts any replaced value's, so putting a key twice does not
		// count it twice.
		currentSize += sizeOf(drawable) - sizeOf(cache.put(id, drawable));

		// Eviction starts at the oldest entry and may remove the one just put if it alone exceeds
		// the limit. For example, a 2000x2000 GIF counts 16,000,000 bytes, against 8 MB for a 64
		// MB heap.
		for(Iterator<GifDrawable> i = cache.values().iterator(); currentSize > maxSize && i.hasNext(); ) {
			currentSize -= sizeOf(i.next());
			i.remove();
		}
	}

	public synchronized void clear() {
		cache.clear();
		currentSize = 0;
	}

	/**
	 * One frame at 4 bytes per pixel.
	 */
	private static long sizeOf(GifDrawable drawable) {
		return drawable==null ? 0 : 4L * drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight();
	}
}
