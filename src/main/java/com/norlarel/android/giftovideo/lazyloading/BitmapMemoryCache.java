package com.norlarel.android.giftovideo.lazyloading;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory limited Map of Bitmaps, in other words a cache 
 * which will expire Bitmap items when their total sizes
 * exceeds the maximum total size. Domain-specific version
 * of the default LRU implementation.
 */
public class BitmapMemoryCache {
    // load uses <key,value>, with an access operation bumping an entry to most recently used.
    private       Map  cache          = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));
    private       long currentSize    = 0;
    /**
     * Replaced in the constructor by a share of the heap, e.g. a 64 MB heap gives 8 MB.
     */
    private       long maxSize        = 1000000;


    /**
     * constructor associate maximum storage with the maximum available memory of the current JVM
     */
    public BitmapMemoryCache() {
        // use 1/8th of available memory for this memory cache.
        this.setMaxSize(Runtime.getRuntime().maxMemory() / 8);
    }


    /**
     * setMaxSize allows to change the size-limit of the cache
     * @param maxSize in number of bytes
     */
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    
    /**
     * get() returns the bitmap cached for the given id
     * @param id that should be looked up
     * @return value object or null
     */
    public synchronized Bitmap get(String id) {
    	Bitmap  bitmap;
    	
        try {
            // Null comes back both for a missing key and for a key stored with a null bitmap.
            if(!cache.containsKey(id))
                return null;
            // access-ordered map: get also marks the entry as recently used
            bitmap = (Bitmap)cache.get(id);
            
            return bitmap;
        }
        
        catch(NullPointerException ex) {
            ex.printStackTrace();
            bitmap = null;
        }
        
        return bitmap;
    }
    
    /** 
     * put() - puts the provided key-bitmap pair into the cache (and may
     * remove entries if maximum is exceeded)
     * @param id key associated to bitmap
     * @param bitmap to cache
     */
    public synchronized void put(String id, Bitmap bitmap) {
        
        try {
            // The old entry's size is subtracted before replacing so the total stays equal to the
            // sum of entries. The old bitmap is not recycled.
            if(cache.containsKey(id))
                currentSize -= sizeOf((Bitmap)cache.get(id));
           
            cache.put(id, bitmap);
            currentSize += sizeOf(bitmap);
            evict(); // remove oldest entries
        }
        
        catch(Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * evict() removes the oldest entries of the cache
     * when the given maxSize is exceeded by the sum
     * off all sizes of the elements.
     * The size of an element is determined by its bitmap definition
     */
    private void evict() {
        if(currentSize>maxSize) {
            // Copied in access order, least recently used first. The values and keys copies line
            // up index by index.
            List values = new ArrayList(cache.values()); // get sorted list of values
            List keys   = new ArrayList(cache.keySet());
            int  i      = 0;
            
            for(Iterator iv = values.iterator(); iv.hasNext(); ) {
                Bitmap  bitmap = (Bitmap)iv.next();
                currentSize -= sizeOf(bitmap);
                // Evicted bitmaps are only dropped, not recycled, since a row may still show them.
                cache.remove(keys.get(i++));
                
                // Stops once back under the limit. The entry just put is last, so it goes only if
                // everything older did.
                if(currentSize<=maxSize)
                    return;
            }
        }
    }

	/**
	 * Clear all items from the map
	 */
    public synchronized void clear() {
        try {
            cache.clear();
            currentSize=0;
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * sizeOf returns the size of the stored object
     * overwrite it to do some more precise estimations.
     * @param value bitmap object to estimate
     * @return R - the number of Bytes store as an approximation
     */
    long sizeOf(Bitmap value) {
    	// Bytes per row times rows, e.g. 200x100 at 4 bytes per pixel is 800 * 100 = 80,000.
    	return value==null ? 0:value.getRowBytes()*value.getHeight();
    }
}
