/*
 * Stand-in for Google Mobile Ads' banner view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner view. Nothing is fetched: it shows a plain dark bar with
 * the word "Ad", sized by setAdSize, so the banner's place on screen is visible.
 */
public class AdView extends FrameLayout {
    private final TextView bar;

    public AdView(Context context) {
        super(context);
        bar = new TextView(context);
        bar.setText("Ad");
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.DKGRAY);
        addView(bar);
    }

    /**
     * The id is ignored here; the SDK's view needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * A negative width fills the parent; sizes are in dp.
     */
    public void setAdSize(AdSize size) {
        // This stub lets the size be set again, while the SDK's view throws IllegalStateException
        // once its size is set.
        float density = getResources().getDisplayMetrics().density;
        bar.setLayoutParams(new LayoutParams(size.width < 0 ? LayoutParams.MATCH_PARENT
                : Math.round(size.width * density), Math.round(size.height * density)));
    }

    /**
     * No ad is loaded; the bar stays as it is.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        removeAllViews();
    }

    public void resume() {
    }

    public void pause() {
    }
}
