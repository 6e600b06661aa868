/*
 * Shows an untitled, undimmed dialog holding a seek bar for one of three setting types, chosen by
 * the seekbar_type argument, and fades it away after a pause. Each change updates the middle label
 * and reports a converted value to the ProgressListener. Touches and changes set tracking and
 * cancel a running fade. Releasing the bar restarts a two-second timer, and when the fade ends
 * FadeAnimationListener dismisses the dialog unless tracking was set meanwhile.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

import java.util.Timer;

public class SeekBarDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    private TextView midLabel;
    private SeekBar seekBar;
    private Timer hideTimer;
    private AlphaAnimation fadeAnimation;
    private Dialog dialog;
    /**
     * Bound to the thread that creates the fragment, so work posted to it runs there rather than
     * on the Timer thread.
     */
    final Handler handler = new Handler();
    boolean tracking;
    private int seekType;
    /**
     * Bar maximum for type 3 and also the divisor for its percent label.
     */
    private int maxValue = 255;

    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setDimAmount(0);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seekbar_dialog, container);
        TextView leftLabel = (TextView) view.findViewById(R.id.leftLabel);
        midLabel = (TextView) view.findViewById(R.id.midLabel);
        TextView rightLabel = (TextView) view.findViewById(R.id.rightLabel);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        Bundle data = getArguments();
        // Both keys are required; otherwise IllegalArgumentException is thrown and no view is
        // returned.
        if (data.containsKey("seekbar_type") && data.containsKey("seekbar_progress")) {
            seekType = data.getInt("seekbar_type");
            // Any other type keeps the bar's default max and the layout's label texts.
            switch (seekType) {
                case 1:
                    // Raw values 0..180 cover factors from 1/10 through x1 up to x10; see
                    // onProgressChanged.
                    seekBar.setMax(180);
                    leftLabel.setText("1/10");
                    rightLabel.setText("x10");
                    midLabel.setText("x1");
                    break;
                case 2:
                    seekBar.setMax(9);
                    leftLabel.setText("x1");
                    rightLabel.setText("x10");
                    midLabel.setText("x1");
                    break;
                case 3:
                    // The middle label is filled only once onProgressChanged runs.
                    seekBar.setMax(maxValue);

                    leftLabel.setText("0%");
                    rightLabel.setText("100%");
                    break;
            }
            int progress = data.getInt("seekbar_progress");
            seekBar.setProgress(progress);
        } else {
            throw new IllegalArgumentException("Parameter for type and progress are missing!");
        }

        // Runs last because setProgress can call onProgressChanged, which sets tracking; this call
        // clears it and starts the first countdown.
        scheduleHide();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        pauseFade();

        switch (seekType) {
            case 1:
                // Shifted to 10..190: raw 0 gives 10 and "1/10", raw 40 gives 50 and "0.5", and
                // raw 90 gives 100 and keeps "x1".
                progress = progress + 10;
                String delayText = "x1";
                if (progress == 10) {
                    delayText = "1/10";
                } else if (progress < 100) {
                    delayText = String.valueOf(progress / 100f);
                } else if (progress > 100) {
                    progress = progress + 10;
                    delayText = String.valueOf((progress - 100f) / 10f);
                }
                midLabel.setText(delayText);
                break;

            case 2:
                // Raw values 0..9 become the factors 1..10.
                progress = progress + 1;
                delayText = "x" + String.valueOf(progress);
                midLabel.setText(delayText);
                break;
            case 3:
                // Truncated percent: raw 128 of 255 is 50.19, shown as "50%"; the listener still
                // gets the raw value.
                midLabel.setText(String.valueOf((int) ((progress / (float) maxValue) * 100)) + "%");
                break;
        }

        if (listener != null) {
            listener.onProgress(seekType, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        pauseFade();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the bar restarts the two-second countdown.
        scheduleHide();
    }

    private void scheduleHide() {
        tracking = false;

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }

        hideTimer = new Timer();
        // The task runs 2000 ms later on the Timer's background thread.
        hideTimer.schedule(new FadeOutTask(this), 2000);
    }

    private void pauseFade() {
        // With tracking set, a fade that was running does not lead to owner.dismiss() when it ends.
        tracking = true;
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
    }

    public void fadeOut() {
        // Nothing happens when getView() returns null.
        if (getView() != null) {
            View mainView = getView();
            // Fades from opaque to transparent over 800 ms; keeping it in the field lets pauseFade
            // cancel it.
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(800L);
            mainView.setAnimation(fadeAnimation);
            mainView.startAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(new FadeAnimationListener(this));
        }
    }
}
