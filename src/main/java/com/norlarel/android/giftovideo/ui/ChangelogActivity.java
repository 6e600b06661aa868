/*
 * Only inflates its layout. It keeps no state and reads no extras, so a plain explicit intent is
 * enough to open it.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norlarel.android.giftovideo.R;

/**
 * Shows the changelog text (a string resource, in a scrolling layout).
 */
public class ChangelogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog);
    }
}
