/*
 * Click handler for the about screen. It uses the stored AboutActivity as the context for an
 * explicit intent to ChangelogActivity and ignores the clicked view.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens ChangelogActivity when the about screen's control is clicked.
 */
class ChangelogClickListener implements android.view.View.OnClickListener {

    final AboutActivity aboutActivity;

    ChangelogClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        aboutActivity.startActivity(new Intent(aboutActivity, ChangelogActivity.class));
    }
}
