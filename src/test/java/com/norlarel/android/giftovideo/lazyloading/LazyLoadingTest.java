/*
 * Checks three lazyloading rules under Robolectric: sampled decoding of a large file, LRU eviction
 * that leaves the evicted bitmap usable, and GbwItem keeping a description it cannot split.
 */
package com.norlarel.android.giftovideo.lazyloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The rules under the home grid's thumbnails and the GIFBin list. */
@RunWith(RobolectricTestRunner.class)
public class LazyLoadingTest {

	/** A large image is decoded at the sample size for its view: 1600x1200 for 150x120 at 1/8. */
	@Test
	public void thumbnailDecodedAtSampleSize() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A divisor of 8 gives 200x150, still at least 150x120 on both sides, while 16 would give
		// 100x75, under both; so the result is 200x150.
		Bitmap thumb = new BitmapLoader(RuntimeEnvironment.getApplication()).decodeSampled(png.getPath(), 150, 120);
		assertEquals(200, thumb.getWidth());
		assertEquals(150, thumb.getHeight());
	}

	/** Over the limit the least recently used bitmap leaves the cache, but a row showing it can still draw it. */
	@Test
	public void evictedBitmapStaysDrawable() {
		BitmapMemoryCache cache = new BitmapMemoryCache();
		// The limit equals one 100x100 ARGB_8888 bitmap at 4 bytes per pixel, 40000 bytes, so
		// putting "b" must push out "a".
		cache.setMaxSize(100 * 100 * 4);
		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cache.put("a", shown);
		cache.put("b", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertNull(cache.get("a"));
		assertFalse(shown.isRecycled());
	}

	/** A GIFBin description without "views" before "comments" is kept whole. */
	@Test
	public void descriptionWithoutViewsBeforeComments() {
		// Only the description is set; getText must return it exactly as given.
		assertEquals("1 comment 12 views", new GbwItem(null, "1 comment 12 views", "", "", "").getText());
	}
}
