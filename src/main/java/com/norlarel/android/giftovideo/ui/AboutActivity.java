/*
 * Inflates the about layout, builds the version line from the app_name and version_name strings
 * joined by a space, and wires the changelog and feedback buttons to listeners.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

/**
 * Shows the app name and version, with buttons for the changelog and for feedback by e-mail.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.app_name) + " " + getString(R.string.version_name));
        // Both listeners receive this activity; the changelog listener starts its activity from
        // it.
        findViewById(R.id.about_changelog).setOnClickListener(new ChangelogClickListener(this));
        findViewById(R.id.about_feedback).setOnClickListener(new FeedbackClickListener(this));
    }
}
