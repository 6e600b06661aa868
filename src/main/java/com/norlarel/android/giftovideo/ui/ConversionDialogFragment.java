/*
 * Modal progress dialog for a conversion. The caller passes the step count as argument max, then
 * calls setProgress or incrementProgress as steps finish. Each update redraws the percent, the
 * count and a remaining-time estimate. Back presses are consumed and open a confirmation;
 * confirming calls the listener from setCancelListener and dismisses. Counts and summed elapsed
 * time survive recreation through onSaveInstanceState.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

public class ConversionDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

	int progress = 0;
	int max = 0;
	ConversionCancelListener listener;
	/**
	 * Milliseconds summed over the gaps between display updates; lastUpdateTime marks where the
	 * current gap began.
	 */
	long timeDiffSum = 0;
	long lastUpdateTime = 0;
	String remainingLabel;
	
	private TextView messageView;
	private ProgressBar progressBar;
	private Dialog dialog;
	private TextView percentView;
	private TextView progressView;
	private TextView timeView;

	public void setCancelListener(ConversionCancelListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(R.string.app_gifview_convert_dialog_title);
		dialog.getWindow().setBackgroundDrawableResource(R.color.my_material_blue_grey_900);
		dialog.setOnKeyListener(this);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_conversion_dialog, container);

		// Saved state wins over the arguments, so progress carries over when the dialog is
		// recreated.
		if (savedInstanceState != null) {
			max = savedInstanceState.getInt("max");
			progress = savedInstanceState.getInt("progress");
			timeDiffSum = savedInstanceState.getLong("time_diff_sum");
		} else {
			Bundle args = getArguments();
			// The arguments must carry max on first creation.
			if (!args.containsKey("max"))
				throw new IllegalArgumentException ("Parameter for max are missing!");
			max = args.getInt("max");
			progress = 0;
		}

		remainingLabel = getString(R.string.text_remaining);
		progressBar = (ProgressBar) view.findViewById(R.id.convertionProgressBar);
		messageView = (TextView) view.findViewById(R.id.messageView);
		messageView.setText(R.string.app_gifview_convert_dialog_text);
		percentView = (TextView) view.findViewById(R.id.percentView);
		progressView = (TextView) view.findViewById(R.id.progressView);
		timeView = (TextView) view.findViewById(R.id.timeView);
		// A fresh gap starts here, so time while the dialog was gone is left out of the sum.
		lastUpdateTime = System.currentTimeMillis();
		
		setMax(max);
		setProgress(progress);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("max", max);
		outState.putInt("progress", progress);
		outState.putLong("time_diff_sum", timeDiffSum);
		super.onSaveInstanceState(outState);
	}

	/**
	 * These setters touch the views, so they require onCreateView to have run.
	 */
	public void setMax(int max) {
		this.max = max;
		progressBar.setMax(max);
		updateDisplay();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		progressBar.setProgress(progress);
		updateDisplay();
	}

	public void incrementProgress(int increment) {
		progress += increment;
		progressBar.incrementProgressBy(increment);
		updateDisplay();
	}

	private void updateDisplay() {
		// Example: progress 3 of max 8 gives 37.50%. Progress 0 skips the division. String.format
		// uses the default locale, so the separator may be a comma.
		float prcnt = progress == 0 ? 0 : (((float) progress/ max) * 100 );
		percentView.setText(String.format("%.2f", prcnt) + "%") ;
		String progressString = String.valueOf(progress) + "/" + String.valueOf(max);
		progressView.setText(progressString);
		long currentTime = System.currentTimeMillis();
		timeDiffSum += currentTime - lastUpdateTime;
		// estimate from the average time spent per step so far
		long timeRemaining =  (timeDiffSum / (progress + 1) * (max - progress + 1));
		// Example: 10000 ms summed at progress 4 of 20 gives 10000/5 = 2000, times 17 = 34000 ms,
		// shown as 00:34. The division truncates before the multiply.
		timeView.setText(formatRemainingTime(timeRemaining));
		lastUpdateTime = currentTime;
	}

	private String formatRemainingTime(long millis) {
		// Minutes are taken modulo 60, so 3700000 ms shows as 01:40.
		String output = 
				String.format("%02d", (int) ((millis / 60000) % 60)) + ":" +
				String.format("%02d", (int)(millis / 1000) % 60) + " min " +
				remainingLabel;
		return output;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		  boolean result = false;
		  // The back key is consumed on both down and up, so it never dismisses this dialog
		  // directly. Only the down event opens the confirmation, so one press asks once.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  result = true;
		      if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    	  showCancelConfirmation();
		      }
		  }
		  return result;
	}
	
	public void showCancelConfirmation() {
		// The negative button has no listener, so it only closes the confirmation and the
		// conversion dialog stays.
		new AlertDialog.Builder(getActivity())
			.setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(R.string.text_really_cancel)
	        .setMessage(R.string.confirm_cancel)
	        .setPositiveButton(R.string.dialog_ok_button, new ConfirmCancelClickListener(this))
	        .setNegativeButton(R.string.dialog_cancel_button, null)
	        .show();
	}
	
	final void dismissDialog() {
		 dismiss();
	}

	public void showCompletion() {
		// Unlike the cancel path, this dismisses without notifying the listener.
		dismissDialog();
	}
}
