package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the Android support library's ShareActionProvider: the framework one, which a menu
 * inflates by class name through this (Context) constructor.
 */
public class ShareActionProvider extends android.widget.ShareActionProvider {

    public ShareActionProvider(Context context) {
        super(context);
    }
}
