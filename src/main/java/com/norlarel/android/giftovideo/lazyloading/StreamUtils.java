/*
 * Reads in 8192-byte chunks until read returns -1 and writes exactly the n bytes each read
 * returned, so a short last chunk adds no stale buffer bytes.
 */
package com.norlarel.android.giftovideo.lazyloading;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the download caches.
 */
public class StreamUtils {

	/**
	 * Copies everything from the input to the output and closes the input. Errors are passed on, so
	 * a caller never mistakes a truncated copy for a complete one.
	 * @param is source
	 * @param os destination, left open
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		try {
			for(int n; (n = is.read(buffer)) != -1; )
				os.write(buffer, 0, n);
		}
		finally {
			is.close();
		}
	}
}
