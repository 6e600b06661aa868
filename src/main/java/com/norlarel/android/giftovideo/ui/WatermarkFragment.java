/*
 * Shows a GIF with a watermark overlay that can be edited. The GIF comes from the arguments,
 * either as a media store id resolved by a cursor loader or as basePath plus filename. Both paths
 * end in loadGif. Menu items pick a watermark image, toggle it, open a transparency seek bar that
 * reports back via onProgress, or reset the stored settings. Each change is written to
 * SettingsStore as well as applied to the view.
 */
package com.norlarel.android.giftovideo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.custom.WatermarkView;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class WatermarkFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<Cursor>, ProgressListener {

    private File gifFile = null;
    /**
     * Filled from the _id argument when the loader is created; -1 until then.
     */
    private long mediaId = -1;
    /**
     * Package visible because SkipPreviewCheckListener writes the preview flag through it.
     */
    SettingsStore preferences;
    private Bundle gifArgs;
    private RelativeLayout noGifLayout;
    private AdsManager watermarkState;
    private WatermarkView watermarkView;
    private int transparency;
    private GifImageView gifView;
    private GifDrawable gifDrawable;
    /**
     * Its maximum becomes the GIF duration once a GIF loads.
     */
    ProgressBar progressBar;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {
        // The superclass inflates the layout and turns on the menu. Menu creation reads
        // preferences, which is set just below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        preferences = new SettingsStore(getActivity());
        watermarkState = new AdsManager(getActivity());
        transparency = preferences.getWatermarkTransparency();

        watermarkView = (WatermarkView) rootView.findViewById(R.id.watermarkView);
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        noGifLayout = (RelativeLayout) rootView.findViewById(R.id.no_gif_selected);

        // With no arguments, the no-GIF layout stays visible and nothing loads. An _id argument
        // wins over basePath.
        Bundle args = getArguments();

        if (args != null) {
            noGifLayout.setVisibility(View.GONE);
            showWaitingCircle(rootView);

            if (args.containsKey("_id")) {
                // restartLoader gets a null bundle, so onCreateLoader reads the id from gifArgs,
                // which must be set first.
                gifArgs = args;
                // the file path is looked up in the media store by the loader
                getLoaderManager().restartLoader(0, null, this);
            } else if (args.containsKey("basePath")) {
                String basePath = args.getString("basePath");
                String filename = args.getString("filename");
                // basePath and filename are joined as parent and child.
                gifFile = new File(basePath, filename);

                if (gifFile.exists())
                    loadGif(rootView);
            }
        }

        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_watermark;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_watermark, menu);

        MenuItem actionActivateWaterMark = menu.findItem(R.id.action_activate_watermark);
        // The menu mirrors the stored state each time it is built, including after reset
        // invalidates it.
        actionActivateWaterMark.setChecked(preferences.isWatermarkState());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean returnMe = true;

        switch (item.getItemId()) {
            case R.id.action_pick_watermark:
                // Request code 1000 is matched in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1000);
                break;
            case R.id.action_activate_watermark:

                // Premium users toggle the stored state and the overlay together. Others always
                // see the item checked and get the preview warning unless they hid it.
                if (watermarkState.isPremium()) {
                    item.setChecked(!item.isChecked());
                    preferences.setWatermarkState(item.isChecked());
                    watermarkView.setWatermarkVisible(item.isChecked());
                } else {
                    item.setChecked(true);
                    if (!preferences.isWatermarkPreviewInfoHidden())
                        showPreviewWarning();
                }
                break;
            case R.id.action_set_transparency:
                showTransparencyDialog();
                break;
            case R.id.action_reset:
                // Rebuilding the menu lets onCreateOptionsMenu show the reset state as checked.
                getActivity().invalidateOptionsMenu();
                transparency = 170;
                preferences.setWatermarkState(true);
                preferences.setWatermarkTransparency(170);
                preferences.setWatermarkPath("not_set");
                preferences.setWatermarkX(0.03f);
                preferences.setWatermarkY(0.03f);
                preferences.setWatermarkScaleFactor(0.15f);
                // The view is reset after the stored values are written, so the two agree.
                watermarkView.reset();
                break;
            default:
                // Unhandled items return false so other handlers can take them.
                returnMe = false;
                break;
        }

        return returnMe;
    }

    @Override
    public void onProgress(int requestCode, final int progress) {
        // Called by the seek bar dialog opened in showTransparencyDialog. The value goes to the
        // overlay and to storage.
        watermarkView.setTransparency(progress);
        preferences.setWatermarkTransparency(progress);
    }

    private void loadGif(View rootView) {

        try {
            // Decoding a bitmap first checks that the file reads as an image before the GIF
            // drawable is built.
            Bitmap btmp = BitmapFactory.decodeFile(gifFile.getAbsolutePath());

            if (gifFile != null && btmp != null) {
                gifDrawable = new GifDrawable(gifFile.getAbsolutePath());
                gifDrawable.setPlaybackPositionListener(new WatermarkPositionListener(this));

                // The progress bar scale is the value getDuration returns.
                progressBar.setMax(gifDrawable.getDuration());
                progressBar.setVisibility(View.VISIBLE);

                gifView.setImageDrawable(gifDrawable);

                watermarkView.setGifDrawable(gifDrawable, gifView.getImageMatrix());

                MediaController controller = new MediaController(getActivity(), false);
                controller.setMediaPlayer(gifDrawable);
                controller.setAnchorView(gifView);
                // Playback starts only after the overlay and controller have the drawable.
                gifDrawable.start();
                hideWaitingCircle(rootView);

                if (!preferences.isWatermarkPreviewInfoHidden())
                    showPreviewWarning();
            }
        } catch (IOException e) {
            // An IOException is only logged, so the view keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {

                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                    // A provider that gives no file path, e.g. a cloud gallery, leaves the mark as it is
                    if (cursor == null) {
                        break;
                    }
                    // A missing column gives -1, and an empty cursor fails moveToFirst; both leave
                    // filePath null.
                    int column = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
                    cursor.close();
                    if (filePath == null) {
                        break;
                    }
                    Bitmap btmp = BitmapFactory.decodeFile(filePath);

                    // The path is stored so the choice persists, while the overlay shows the
                    // decoded bitmap now.
                    preferences.setWatermarkPath(filePath);
                    watermarkView.setWatermark(btmp);

                    // Non-premium users see the warning every time, whatever the skip flag says.
                    // Premium users see it only while it isn't hidden.
                    if (!watermarkState.isPremium() || !preferences.isWatermarkPreviewInfoHidden())
                        showPreviewWarning();
                }
                break;
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // The id is a long, so the selection is a plain numeric match on the external images
        // table, with every column returned.
        mediaId = gifArgs.getLong("_id");
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaColumns._ID + "=" + mediaId;
        return new CursorLoader(getActivity(), baseUri, null, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Only the first row is used; its DATA column gives the file path.
        if (data != null && data.getCount() != 0 && data.moveToFirst()) {
            String filename = data.getString(data.getColumnIndex(MediaColumns.DATA));
            gifFile = new File(filename);

            // loadGif gets null here, so hideWaitingCircle falls back to the fragment's view.
            if (gifFile.exists())
                loadGif(null);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void showTransparencyDialog() {
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        SeekBarDialogFragment dialog = new SeekBarDialogFragment();
        // The dialog reports back to onProgress. It starts at the overlay's current transparency,
        // and seekbar_type goes in with it.
        dialog.setListener(this);
        Bundle args = new Bundle();
        args.putInt("seekbar_type", 3);
        args.putInt("seekbar_progress", watermarkView.getTransparency());
        dialog.setArguments(args);
        // getId() serves as the target request code.
        dialog.setTargetFragment(this, getId());
        dialog.show(fm, dialog.getTag());
    }

    public void showPreviewWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.text_title_only_preview);
        builder.setIcon(android.R.drawable.stat_sys_warning);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View sv = inflater.inflate(R.layout.dialog_checkbox, null);
        CheckBox doNotShowCheckbox = (CheckBox) sv.findViewById(R.id.skipCheckbox);
        // The skip choice is stored as soon as the box changes, not when OK is pressed.
        doNotShowCheckbox.setOnCheckedChangeListener(new SkipPreviewCheckListener(this));
        builder.setView(sv);
        builder.setMessage(R.string.text_only_watermark_preview)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok_button, new DismissDialogClickListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showWaitingCircle(View rootView) {
        // A null root falls back to getView(). If that is also null, the call does nothing, as happens
        // when the loader finishes before a view exists.
        if (rootView == null) {
            if (getView() == null)
                return;
            else
                rootView = getView();
        }

        if (rootView.findViewById(R.id.waitingCircle) != null)
            rootView.findViewById(R.id.waitingCircle).setVisibility(View.VISIBLE);
    }

    public void hideWaitingCircle(View rootView) {
        // Resolves the root the same way showWaitingCircle does.
        if (rootView == null) {
            if (getView() == null)
                return;
            else
                rootView = getView();
        }

        final View root = rootView;

        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise. getActivity() requires the fragment to still be attached.
        getActivity().runOnUiThread(new WatermarkWaitingCircleHider(this, root));
    }
}
