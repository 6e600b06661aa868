package com.norlarel.android.giftovideo.lazyloading;

import de.haraldhenning.gif.GifDrawable;

/**
 * Defines the process for actually downloading the GIF
 * and then displaying on the UI thread
 */
class GifLoadRunnable implements Runnable {

    final  GifLoader loader;
    GifLoadRequest    request;

    GifLoadRunnable(GifLoader loader, GifLoadRequest request) {
        this.loader   = loader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Download the GIF from provided URL - incoming animation
            if(loader.isStale(request)) {
                return;
            }

            GifDrawable drawable =  loader.loadGif(request);

            // Add to image cache - outgoing animation
            loader.memoryCache.put(request.url, drawable);

            // Show the GIF after fetching on the UI thread
            if(loader.isStale(request)) {
                return;
            }

            GifDisplayRunnable display = new GifDisplayRunnable(loader, drawable, request);

            // Posts the gif object to present on the UI thread
            loader.handler.post(display);
        }

        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
