/*
 * Opens a chooser for sending feedback mail: a click builds an ACTION_SEND intent addressed to the
 * developer email resource, with a subject made of "Feedback - ", the app name and the version
 * name, and an empty body.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.Intent;
import android.view.View;

import com.norlarel.android.giftovideo.R;

class FeedbackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    FeedbackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{activity.getString(R.string.app_developer_email)});
        i.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Feedback - " + activity.getString(R.string.app_name)
                        + " " + activity.getString(R.string.version_name));
        i.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // The chooser gets an empty title and is started from the AboutActivity given to the
        // constructor.
        activity.startActivity(android.content.Intent.createChooser(i, ""));
    }
}
