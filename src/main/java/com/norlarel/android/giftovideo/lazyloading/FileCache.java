package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Handles caching of web images to a parent disk-based cache directory.
 * Typically found on expanded partition. E.g: /sdcard/GIFToVideo.Cache
 */
public class FileCache {

	// Member variables
	private File cacheDir;

	public FileCache(Context context) {

		//Find the directory on disk to use for caching pictures
		//if SDCard is mounted use Cache folder on there
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// With mounted external storage, the cache goes in a shared top-level folder rather
			// than the app's own cache directory.
			cacheDir = new File(Environment.getExternalStorageDirectory(), "GIFToVideo.Cache");
		}
		else {
			// Otherwise put cache in running applications' local disk
			cacheDir = context.getCacheDir();
		}
		if ( !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/*
	 * Convert url to a file name. Use full url as key with the "hashcode" method
	 * to lessen the size of the cached file
	 */
	public File getFileForKey(String url) {
		// Different URLs with equal hash codes map to the same file. A null url throws here.
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);

		return f;
	}

	public void clear() {
		File[] files = cacheDir.listFiles();

		// listFiles gives null when the directory is missing or unreadable. Only its direct
		// entries are deleted.
		if ( files == null) {
			return;
		}

		for (File file : files) {
			file.delete();
		}
	}
}
