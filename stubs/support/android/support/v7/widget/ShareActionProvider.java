/*
 * Stand-in for the Android support library's ShareActionProvider, a small provider of our own (the
 * framework one watches installed packages, which the host cannot): it keeps the share intent, and
 * choosing its menu item starts a chooser for that intent.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.View;

/**
 * Stand-in for the Android support library's ShareActionProvider, a small provider of our own (the
 * framework one watches installed packages, which the host cannot): it keeps the share intent, and
 * choosing its menu item starts a chooser for that intent. A menu inflates it by class name through
 * the (Context) constructor.
 */
public class ShareActionProvider extends ActionProvider {

    private final Context context;
    private Intent shareIntent;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /** The intent to share; null shares nothing. */
    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    /** No action view: the item shows as a plain menu item. */
    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        if (shareIntent != null) {
            // The chooser opens whether or not any activity can take the intent.
            context.startActivity(Intent.createChooser(shareIntent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }
}
