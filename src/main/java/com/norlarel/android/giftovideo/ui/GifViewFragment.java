/*
 * Plays one GIF with a progress bar, a media controller and adjustable speed, and offers sharing
 * or playing its converted video. The arguments supply the GIF in one of two ways. A MediaStore id
 * under "_id" is read through loader 0, whose onLoadFinished resolves the DATA path. Otherwise
 * "basePath" plus "filename" gives the file directly, and both routes end in loadGif. loadGif sets
 * fileBaseName, which updateShareAndPlay uses to find an MP4 or AVI of that name in the output
 * directory, and then builds the GifDrawable, its position listener and the MediaController. The
 * speed dialog reports back through onProgress, and loadGif hides the waiting circle once the GIF
 * is shown or an IOException is caught.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;

import java.io.File;
import java.io.IOException;

public class GifViewFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<Cursor>, ProgressListener {

    private TextView filenameView;
    ProgressBar progressBar;
    private RelativeLayout noGifLayout;
    private MenuItem shareItem;
    private ShareActionProvider shareProvider;
    private GifImageView gifView;
    private SettingsStore prefs;
    private Intent playIntent;
    private MenuItem playItem;
    /**
     * Created in loadGif; package-private so that ShowControllerListener can read it.
     */
    MediaController controller;
    /**
     * The arguments holding "_id"; onCreateLoader reads the id from here, so this must be set
     * before the loader starts.
     */
    private Bundle selectedArgs;
    private File gifFile = null;
    private GifDrawable gifDrawable;
    /**
     * The file name minus its last four characters, so "cat.gif" gives "cat"; updateShareAndPlay
     * builds video paths from it.
     */
    private String fileBaseName;
    private long selectedId = -1;

    /**
     * The speed factor last given to gifDrawable, where 1 is normal speed.
     */
    private float speed = 1f;
    /**
     * Passed to the speed dialog as "seekbar_progress"; 90 is what onProgress stores for p=100,
     * the reading that gives speed 1.
     */
    private int progress = 90;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        prefs = new SettingsStore(getActivity());

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        noGifLayout = (RelativeLayout) v.findViewById(R.id.no_gif_selected);
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        filenameView = (TextView) v.findViewById(R.id.filename_textView);

        // No filename text until a gif is loaded
        filenameView.setText("");
        // Visibility follows the stored filename preference, which the menu toggles later.
        filenameView.setVisibility(prefs.isGifViewFilenameState() ? View.VISIBLE : View.GONE);

        // load selected gif
        Bundle args = getArguments();
        // With no arguments, nothing is loaded.
        if (args != null) {
            noGifLayout.setVisibility(View.GONE);
            // v is passed explicitly because getView() is still null inside onCreateView.
            showWaitingCircle(v);
            if (args.containsKey("_id")) {
                selectedArgs = args;
                // restartLoader drops any previous loader 0, so the query always uses the id just
                // stored.
                getLoaderManager().restartLoader(0, null, this);
            } else if(args.containsKey("basePath")) {
                // Only an existing file is loaded.
                gifFile = new File(
                        args.getString("basePath"),
                        args.getString("filename"));
                if (gifFile.exists()) {
                    loadGif(v);
                }
            }
        }

        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gifview;
    }

    /**
     * Inflates the options menu and initializes the share and play items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inflate the menu
        inflater.inflate(R.menu.menu_gifview, menu);

        // share action
        shareItem = menu.findItem(R.id.menu_item_share);
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        playItem = menu.findItem(R.id.action_play);

        // loadGif may have run before the menu existed, so a play intent it set is reflected here.
        if (playIntent != null) {
            playItem.setVisible(true);
        }

        MenuItem item = menu.findItem(R.id.action_activate_filename);
        item.setChecked(prefs.isGifViewFilenameState());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_play:
                if (playIntent != null) {
                    startActivity(playIntent);
                }
                break;
            case R.id.action_activate_filename:
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                prefs.setGifViewFilenameState(checked);
                // Only the view's visibility changes; the text set in loadGif stays.
                filenameView.setVisibility(!checked ? View.GONE : View.VISIBLE);
                break;
            case R.id.action_speed:
                showSpeedDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void showSpeedDialog() {
        // The cast is needed to reach the support FragmentManager.
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        SeekBarDialogFragment seekDialog = new SeekBarDialogFragment();
        seekDialog.setListener(this);
        Bundle args = new Bundle();
        args.putInt("seekbar_type", 1);
        // Sends the last value that onProgress stored; onProgress ignores the type it gets back.
        args.putInt("seekbar_progress", progress);
        seekDialog.setArguments(args);
        seekDialog.show(fm, seekDialog.getTag());
    }

    @Override
    public void onProgress(int type, int p) {
        // Ignored while no gif is loaded, in which case progress also keeps its old value.
        if (gifDrawable != null) {
            speed = 1f;
            // p=10 gives progress 0 and speed 0.1, p=50 gives 40 and 0.5, p=100 gives 90 and 1,
            // and p=120 gives 100 and 2.
            progress = p <= 100 ? p - 10 : p - 20;
            if (p == 10) {
                speed = 0.1f;
            } else if (p < 100) {
                speed = p / 100f;
            } else if (p > 100) {
                speed = (p - 100f) / 10f;
            }
            gifDrawable.setSpeed(speed);
        }
    }

    private void loadGif(View v) {

        // Assumes a four-character extension such as ".gif"; the base name must be set before
        // updateShareAndPlay builds paths from it.
        fileBaseName = gifFile.getName().substring(0,gifFile.getName().length()-4);
        updateShareAndPlay();

        try {
            // decodeFile returns null for a file it cannot decode, and then no drawable is built.
            Bitmap bitmap = BitmapFactory.decodeFile(gifFile.getAbsolutePath());
            filenameView.setText(fileBaseName);
            if (gifFile != null && bitmap != null) {
                gifDrawable = new GifDrawable(gifFile.getAbsolutePath());
                gifDrawable.setPositionListener(new GifViewPositionListener(this));
                // The bar spans the gif duration, and GifViewPositionListener feeds it the position.
                progressBar.setMax(gifDrawable.getDuration());
                progressBar.setVisibility(View.VISIBLE);
                gifView.setImageDrawable(gifDrawable);

                // media controller shown when the gif is tapped
                controller = new MediaController(getActivity(), false);
                controller.setMediaPlayer(gifDrawable);
                controller.setAnchorView(gifView);

                gifDrawable.start();

                // Tapping the gif shows the controller.
                gifView.setOnClickListener(new ShowControllerListener(this));

                // v is null when the call comes from onLoadFinished, and hideWaitingCircle then
                // uses getView().
                hideWaitingCircle(v);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable GIF gives the no-GIF notice instead of a waiting circle
            noGifLayout.setVisibility(View.VISIBLE);
            hideWaitingCircle(v);
        }

    }

    public void updateShareAndPlay() {

        // With output directory "/out" and base name "cat", the first candidate is "/out/cat.mp4"
        // and the second "/out/cat.avi".
        String path = prefs.getOutputDirectory().concat("/").concat(fileBaseName).concat(".mp4");
        File file = new File(path);
        if (!file.exists()) {
            path = path.replaceFirst("mp4$", "avi");
            file = new File(path);
            if (!file.exists()) {
                // Before onCreateOptionsMenu runs, the provider is null and the share item is left
                // alone.
                if (shareProvider == null) return;
                shareProvider.setShareIntent(null);
                shareItem.setVisible(false);
                return;
            }
        }
        // share file
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The last three letters of the name give the MIME subtype, "mp4" or "avi".
        String extension = file.getName().substring(file.getName().length()-3);
        intent.setType("video/" + extension);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        if (intent != null && shareProvider != null) {
            shareProvider.setShareIntent(intent);
            shareItem.setVisible(true);
        }
        // play file
        playIntent = new Intent(Intent.ACTION_VIEW);

        if(path.endsWith("mp4")) {
            playIntent.setDataAndType(Uri.fromFile(file), "video/mp4");
        } else {
            playIntent.setDataAndType(Uri.fromFile(file), "video/avi");
        }
        // playItem is null before the menu exists; onCreateOptionsMenu shows it later if
        // playIntent is set.
        if (playIntent != null && playItem != null) {
            playItem.setVisible(true);
        }

    }

    public void hideController() {
        // The controller exists only after a gif has loaded.
        if (controller != null) controller.hide();
    }

    // this is called when a new Loader needs to be created.
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // selectedArgs is set in onCreateView just before restartLoader, so it is not null here.
        selectedId = selectedArgs.getLong("_id");
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // load full cursor
        return new CursorLoader(getActivity(), uri, null,
                MediaStore.Images.Media._ID + "=" + selectedId, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result loads nothing.
        if(data != null && data.getCount() != 0) {
            if (data.moveToFirst()) {
                String filePath = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                gifFile = new File(filePath);
                if (gifFile.exists()) {
                    // A null view makes hideWaitingCircle fall back to getView().
                    loadGif(null);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * A null view falls back to getView(), and nothing happens if that is null too.
     */
    public void showWaitingCircle(View v) {
        if(v == null) {
            if (getView() == null) return;
            v = getView();
        }
        // The circle is shown only if the layout contains one.
        if (v.findViewById(R.id.waitingCircle) != null)
            v.findViewById(R.id.waitingCircle).setVisibility(View.VISIBLE);
    }

    public void hideWaitingCircle(View v) {
        if(v == null) {
            if (getView() == null) return;
            v = getView();
        }
        // runOnUiThread lets callers on any thread use this method; the GifViewWaitingCircleHider
        // runnable receives this fragment and v.
        getActivity().runOnUiThread(new GifViewWaitingCircleHider(this, v));
    }
}
