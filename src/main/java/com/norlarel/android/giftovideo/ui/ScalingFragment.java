/*
 * Previews a GIF file with the scaling options the user picks and saves each choice in
 * SettingsStore. onCreateView builds the views and restores the saved scale type and background
 * colour. It then calls loadGif, which restores the resolution choice. The colour list and
 * resolution spinner get ColorItemClickListener and ResolutionItemSelectedListener, which read and
 * change this fragment's package-private fields directly. The fragment handles the radio group
 * itself, and picking any scale type other than fit-centre raises the preview-only warning unless
 * the user has hidden it.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.custom.InstagramBoxLayout;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScalingFragment extends BaseToolbarFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Stays null until loadGif decodes the file successfully.
     */
    GifDrawable gifDrawable;
    GifImageView gifView;

    private File gifFile;
    /**
     * Index of the Instagram entry, which is the spinner's last one; it is set by
     * buildResolutionOptions and is 0 until then.
     */
    int instagramIndex;
    LinearLayout scalingLayout;

    private RelativeLayout noGifView;
    InstagramBoxLayout boxLayout;
    private RadioGroup scaleGroup;

	private Spinner resolutionSpinner;
	SettingsStore settings;


	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		settings = new SettingsStore(getActivity());

		gifView = (GifImageView) view.findViewById(R.id.gifImageView);
		noGifView = (RelativeLayout) view.findViewById(R.id.no_gif_selected);
		boxLayout = (InstagramBoxLayout) view.findViewById(R.id.scaleInstBoxLayout);

        scaleGroup = (RadioGroup) view.findViewById(R.id.scalingRadioGroup);
        // The saved type is checked before the listener is attached, so restoring it neither shows
        // the warning nor saves the value again.
        selectScaleType(settings.getScalingScaleType());
        scaleGroup.setOnCheckedChangeListener(this);

		ListView bgListView = (ListView) view.findViewById(R.id.scaleColorSelectorView);
        scalingLayout = (LinearLayout) view.findViewById(R.id.scalingLayout);

        // Boxing keeps the same order, so list position i and colors[i] stay the same swatch for
        // the click listener.
        int[] colors = getResources().getIntArray(R.array.selector_colors);
		List<Integer> ellipseList = new ArrayList<Integer>();
		
		for (int i = 0; i < colors.length; i++) {
			ellipseList.add(colors[i]);
		}
		
		bgListView.setAdapter(new ColorSelectorAdapter(this, getActivity(), ellipseList));
		bgListView.setOnItemClickListener(new ColorItemClickListener(this, colors));

		int bgColor = settings.getScalingBgColor();
		int position = 0;
		
		// Checks each swatch equal to the saved colour; if none matches, none is checked, but the
		// preview still gets the saved colour below.
		for (int color : colors) {
			if (bgColor == color) {
				bgListView.setItemChecked(position, true);
			}
			
			position++;
		}
		
		gifView.setBackgroundColor(bgColor);

        resolutionSpinner = (Spinner) view.findViewById(R.id.resolutionSpinner);
        // Registered before loadGif fills the spinner and sets its selection.
        resolutionSpinner.setOnItemSelectedListener(new ResolutionItemSelectedListener(this));

        Bundle args = getArguments();

        // The GIF comes as "absolutePath" (home grid) or "filePath", else as "basePath" plus
        // "filename". If that file does not exist, the placeholder is hidden anyway and nothing
        // loads.
        String absolutePath = args == null ? null : args.getString("absolutePath", args.getString("filePath"));
        if (absolutePath == null && args != null && args.containsKey("basePath")) {
            absolutePath = new File(args.getString("basePath"), args.getString("filename")).getPath();
        }
        if (absolutePath != null) {

            noGifView.setVisibility(View.GONE);
            gifFile = new File(absolutePath);

            if (gifFile.exists()) {
                // The inflated view is passed in because getView() still returns null until
                // onCreateView returns, and hideWaitingCircle would otherwise do nothing.
                loadGif(view);
            }

        }

        return view;
	}

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_scaling;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gifconvert, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean success;

        switch (menuItem.getItemId()) {
            default:
                success = super.onOptionsItemSelected(menuItem);
                break;

            // In Instagram mode, reset picks the Instagram entry; otherwise it picks entry 0, the
            // full size.
            case R.id.action_reset:
                if (settings.isInstagramCompatibility()) {
                    resolutionSpinner.setSelection(instagramIndex);
                } else {
                    resolutionSpinner.setSelection(0);
                }
                success = true;
                break;
        }

        return success;
    }

    /**
     * Any scale type not listed leaves the group's current check as it is.
     */
    private void selectScaleType(ImageView.ScaleType type) {
        switch (type) {
            case CENTER_CROP:
                scaleGroup.check(R.id.scaleCenterCrop);
                break;

            case FIT_CENTER:
                scaleGroup.check(R.id.scaleFitCenter);
                break;

            case FIT_XY:
                scaleGroup.check(R.id.scaleFitXY);
                break;

            case CENTER:
                scaleGroup.check(R.id.scaleNone);
                break;

            default:
                break;
        }
    }

    private void loadGif(View view) {

        try {
            // On IOException nothing below runs: the spinner gets no options, the drawable is not
            // started, and the no-GIF notice shows instead of the waiting circle.
            this.gifDrawable = new GifDrawable(this.gifFile.getAbsolutePath());
            this.gifView.setImageDrawable(gifDrawable);

            int width = gifDrawable.getIntrinsicWidth();
            int height = gifDrawable.getIntrinsicHeight();

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, buildResolutionOptions(width, height));

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            resolutionSpinner.setAdapter(adapter);

            // Instagram mode uses the saved scale type, enables the scaling controls and fills the
            // box. Otherwise it uses centre crop, disables the controls, sizes the box to the
            // GIF's aspect ratio and selects the stored size (position p is factor 2^p).
            if (settings.isInstagramCompatibility()) {
                gifView.setScaleType(settings.getScalingScaleType());
                setChildrenEnabled(true, scalingLayout);
                boxLayout.setFillParent();
                resolutionSpinner.setSelection(instagramIndex);
            } else {
                gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                setChildrenEnabled(false, scalingLayout);
                boxLayout.setAspectRatio(width, height);
                // Example: a stored factor of 4 gives 2 trailing zeros, so entry 2 is selected.
                // The min keeps the choice on a size entry when this GIF has fewer steps: a factor
                // of 8 gives 3, but with instagramIndex 3 it is clamped to 2. A factor of 0 gives
                // 32 and is clamped the same way.
                resolutionSpinner.setSelection(Math.min(Integer.numberOfTrailingZeros(settings.getScalingFactor()), instagramIndex - 1));
            }

            gifDrawable.start();

            // Posts ScalingWaitingCircleHider to the UI thread once loading has finished.
            hideWaitingCircle(view);

        } catch (IOException e) {
            e.printStackTrace();
            noGifView.setVisibility(View.VISIBLE);
            hideWaitingCircle(view);
        }
    }

    /**
     * Create resolution options
     *
     * @param width Original gif width
     * @param height Original gif height
     * @return List of resolutions
     */
    public List buildResolutionOptions(int width, int height) {

        // Example: 400x300 gives 400x300, 200x150 and 100x75, then stops because 100 is not above
        // 100, and instagramIndex becomes 3. A width of 100 or less gives one size entry and
        // instagramIndex 1. Integer division rounds odd sizes down.
        List options = new ArrayList();
        int res = width;
        options.add(String.valueOf(res) + "x" + String.valueOf(height));

        while(res > 100) {
            res = res / 2;
            height = height / 2;
            options.add(String.valueOf(res) + "x" + String.valueOf(height));
        }

        options.add(getString(R.string.text_instagram_compatible));
        instagramIndex = options.size() - 1;

        return options;
    }

    /**
     * Recurses through the whole subtree, so nested controls change too; viewGroup itself keeps
     * its own enabled state.
     */
    void setChildrenEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The dialog does not block, so the chosen type below is still applied and saved while the
        // warning is showing.
        if (!settings.isScalingPreviewInfoHidden()
                && checkedId != R.id.scaleFitCenter) {

            showPreviewWarning();
        }

        // Each case changes both the preview and the stored type; unknown ids change nothing.
        switch (checkedId) {
            case R.id.scaleCenterCrop:
                gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                settings.setScalingScaleType(ImageView.ScaleType.CENTER_CROP);
                break;

            case R.id.scaleFitCenter:
                gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                settings.setScalingScaleType(ImageView.ScaleType.FIT_CENTER);
                break;

            case R.id.scaleFitXY:
                gifView.setScaleType(ImageView.ScaleType.FIT_XY);
                settings.setScalingScaleType(ImageView.ScaleType.FIT_XY);
                break;

            case R.id.scaleNone:
                gifView.setScaleType(ImageView.ScaleType.CENTER);
                settings.setScalingScaleType(ImageView.ScaleType.CENTER);
                break;

            default:
                break;
        }
    }

    /**
     * Each call builds and shows a new dialog; it is called both from here and from
     * ColorItemClickListener.
     */
    public void showPreviewWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.text_title_only_preview);
        builder.setIcon(android.R.drawable.stat_sys_warning);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null root because the dialog supplies its own container through setView.
        View checkboxLayout = inflater.inflate(R.layout.dialog_checkbox,null);
        CheckBox skipCheckbox = (CheckBox) checkboxLayout.findViewById(R.id.skipCheckbox);
        skipCheckbox.setOnCheckedChangeListener(new CompoundCheckListener(this));

        builder.setView(checkboxLayout);

        builder.setMessage(R.string.text_only_scaling_preview)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok_button, new DismissClickListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Progress indicator visible
     *
     * @param view
     */
    public void showWaitingCircle(View view) {

        // A null view falls back to getView(). If that is also null, nothing happens.
        if (view == null) {
            if (getView() == null) {
                return;
            }
            view = getView();
        }

        // The layout may have no waitingCircle, so the view is only shown when it is found.
        if (view.findViewById(R.id.waitingCircle) != null) {
            view.findViewById(R.id.waitingCircle)
                    .setVisibility(View.VISIBLE);
        }
    }

    public void hideWaitingCircle(View view) {

        if (view == null) {
            if (getView() == null) {
                return;
            }
            view = getView();
        }

        // runOnUiThread runs the hider at once when already on the UI thread, and otherwise posts
        // it there.
        getActivity().runOnUiThread(new ScalingWaitingCircleHider(this, view));
    }
}
