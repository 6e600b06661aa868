/*
 * Reads every value from one SettingsStore. onCreate sets the two check boxes and then listens to
 * them, each toggle is written straight back to the store, and onResume refreshes the two path
 * labels. The activity itself is the listener for both boxes and both folder rows, so
 * onCheckedChanged and onClick tell the sources apart by view id.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;

/**
 * The settings no other screen sets: confirm on exit, double tap opens the GIF view, and the
 * output and download folders. A folder row opens DirectorySelectorActivity with the extra
 * "directory_type" (0 download, 1 output); the rows show the stored paths again on return.
 */
public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private SettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settings = new SettingsStore(this);

        // Checked before the listener is attached, so restoring does not write the value back.
        CheckBox confirmExit = (CheckBox) findViewById(R.id.settings_confirm_exit);
        confirmExit.setChecked(settings.isConfirmOnExit());
        confirmExit.setOnCheckedChangeListener(this);

        CheckBox doubleTap = (CheckBox) findViewById(R.id.settings_double_tap);
        doubleTap.setChecked(settings.isDoubleClickOpenGifView());
        doubleTap.setOnCheckedChangeListener(this);

        findViewById(R.id.settings_output_row).setOnClickListener(this);
        findViewById(R.id.settings_download_row).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.settings_output_path)).setText(settings.getOutputDirectory());
        ((TextView) findViewById(R.id.settings_download_path)).setText(settings.getDownloadDirectory());
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any box other than confirm exit is taken as the double-tap box, so a third check box
        // would write that setting.
        if (button.getId() == R.id.settings_confirm_exit) {
            settings.setConfirmOnExit(checked);
        } else {
            settings.setDoubleClickOpenGifView(checked);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, DirectorySelectorActivity.class);
        // Only the output row maps to 1; any other clicked view, including the download row, sends
        // 0.
        intent.putExtra(DirectorySelectorActivity.EXTRA_DIRECTORY_TYPE, v.getId() == R.id.settings_output_row ? 1 : 0);
        startActivity(intent);
    }
}
