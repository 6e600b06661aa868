package com.norlarel.android.giftovideo.lazyloading;

import android.graphics.Bitmap;

/**
 * Defines the process for actually downloading the Bitmap
 * and then displaying on the UI thread
 */
class BitmapLoadRunnable implements Runnable {

    final  BitmapLoader loader;
    BitmapRequest    request;

    BitmapLoadRunnable(BitmapLoader loader, BitmapRequest request) {
        this.loader   = loader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Download the Bitmap from provided request
            if(loader.isStale(request)) {
                return;
            }

            // The view size is read off the UI thread and is 0 before layout, which decodes the
            // image at full size.
            Bitmap  bitmap = loader.decodeSampled(request.url, request.imageView.getWidth(),
            												   request.imageView.getHeight());

            // Add to image cache
            loader.memoryCache.put(request.url, bitmap);

            // Show the image after fetching on the UI thread
            if(loader.isStale(request)) {
                // Checked again because the view may have been rebound during decoding.
                return;
            }

            BitmapDisplayRunnable display = new BitmapDisplayRunnable(loader, bitmap, request);

            // Posts the thumbnail object to present on the UI thread
            loader.handler.post(display);
        }

        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
