package com.norlarel.android.giftovideo.lazyloading;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * This class is responsible for holding the image Url to be fetched
 * with a reference to the UI views that will be updated on a successful fetch.
 */
class ThumbnailRequest {

    /**
     * Groups the URL with the row views that a ThumbnailLoadRunnable reports its result to.
     */
    final ImageLoader loader;
    public String     url;
    public ImageView  imageView;
    public ProgressBar progressBar;

    /**
     * Initializes with the URL to be fetched and reference to the UI views
     * @param Url - URL to be fetched
     * @param imageView - Reference to the ImageView to be updated
     * @param progressBar - Reference to the ProgressBar to be updated
     */
    public ThumbnailRequest(ImageLoader loader, String Url, ImageView imageView, ProgressBar progressBar) {
        // The views are held as given, so one request refers to whatever row those views currently
        // show.
        this.loader   = loader;
        this.url      = Url;
        this.imageView =   imageView;
        this.progressBar = progressBar;
    }
}
