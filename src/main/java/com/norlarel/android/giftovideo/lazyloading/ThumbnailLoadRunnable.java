package com.norlarel.android.giftovideo.lazyloading;

import android.graphics.Bitmap;

/**
 * Defines the process for actually downloading the Bitmap
 * and then displaying on the UI thread
 */
class ThumbnailLoadRunnable implements Runnable {

    final  ImageLoader loader;
    ThumbnailRequest    request;

    ThumbnailLoadRunnable(ImageLoader loader, ThumbnailRequest request) {
        this.loader   = loader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Download the image from provided request - incoming bitmap
            if ( loader.imageViewReused(request)) {
                return;
            }

            Bitmap bitmap =  loader.getBitmap(request);

            // Add to image cache - outgoing bitmap
            loader.memoryCache.put(request.url, bitmap);

            // Show the image after fetching on the UI thread
            if ( loader.imageViewReused(request)) {
                return;
            }

            BitmapDisplayer display = new BitmapDisplayer(loader, bitmap, request);

            // Posts the thumbnail object to present on the UI thread
            loader.handler.post(display);
        }

        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
