package com.norlarel.android.giftovideo.lazyloading;

import android.widget.ImageView;

/**
 * This class is responsible for holding the image Url to be fetched
 * with a reference to the UI view that will be updated on a successful fetch.
 */
class BitmapRequest {

    /**
     * Groups the file path with the view that a BitmapLoadRunnable reports its result to.
     */
    final BitmapLoader loader;
    public String     url;
    public ImageView     imageView;

    /**
     * Initializes with the URL to be fetched and reference to the UI view
     * @param Url - URL to be fetched
     * @param imageView - Reference to the ImageView to be updated
     */
    public BitmapRequest(BitmapLoader loader, String Url, ImageView imageView) {
        // The view is held as given, so one request refers to whatever row that view currently
        // shows.
        this.loader   = loader;
        this.url      = Url;
        this.imageView   = imageView;
    }
}
