/*
 * Loads a chosen GIF, lets the user adjust playback speed, framerate factor, repeat count and
 * codec, then hands the drawable to GifVideoConverter and follows the conversion. A GIF arrives in
 * one of two ways: as a media store id, which a cursor loader resolves to a file path, or as a
 * base path plus filename. Both routes end in loadGif, which builds the GifDrawable, fills the
 * info views and enables convert. Speed and framerate factor come back from SeekBarDialogFragment
 * through onProgress(type, res), and each change recomputes the shown duration and fps. Conversion
 * callbacks drive a ConversionDialogFragment, and when a conversion completes the share and play
 * menu items get intents for the output video.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.video.ConversionListener;
import com.norlarel.android.giftovideo.video.GifVideoConverter;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;

import java.io.File;
import java.io.IOException;

/**
 * This class is its own loader, click, conversion, seek-bar and cancel callback, so all of those
 * paths read and write the same fields below.
 */
public class GifConvertFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<Cursor>,
    View.OnClickListener, ConversionListener, ProgressListener, ConversionCancelListener
{
    // File selected
    private File sourceFile = null;
    /**
     * Launch arguments kept for onCreateLoader, which reads the media id from them each time the
     * loader is restarted.
     */
    private Bundle sourceArgs;

    // GIF drawing and information
    private GifDrawable gifDrawable;
    private GifImageView gifView;
    /**
     * Repeat count used for duration, conversion and the dialog maximum. The +/- buttons and a
     * count typed before convert are kept within 1..99.
     */
    private int      repeatings = 1;
    /**
     * Output framerate last computed by updateFpsView and passed to the converter unchanged; it
     * stays 0 until a GIF is loaded.
     */
    private double   fps;
    /**
     * Playback speed multiplier from the speed dialog; shown durations are divided by it and the
     * fps is multiplied by it.
     */
    private float    speed = 1.0f;
    /**
     * Seek-bar position handed back to the speed dialog; 90 is the position that onProgress maps
     * to speed 1.0.
     */
    private int      speedProgress = 90;

    // Conversion
    int codec = 0;
    private GifVideoConverter converter;
    /**
     * Suppresses the success toast in showOptions after the user cancels; onConversionStart clears
     * it for each run.
     */
    private boolean conversionCancelled = false;
    /**
     * Saved across recreation so onCreateView can reattach to a conversion dialog that is still
     * showing.
     */
    private boolean conversionInProgress = false;

    private int gifWidth, gifHeight;
    /**
     * Saved in instance state because it sizes the conversion dialog's maximum.
     */
    private int frameCount;
    /**
     * Stays -1 until onCreateLoader reads the id from the arguments.
     */
    private long mediaId = -1;

    // Views
    private RelativeLayout noGifLayout;
    private Button speedButton;
    private Button framerateButton;
    private EditText filenameEdit;
    private TextView durationView;
    private TextView framerateView;
    private Spinner codecSpinner;
    private Button convertButton;

    private EditText repeatEdit;
    private Button repeatMinusButton;
    private Button repeatPlusButton;

    /**
     * Output base name without an extension: first the GIF name minus its last four characters,
     * then whatever the filename field holds at convert time.
     */
    private String outputName;
    ProgressBar progressBar;

    // Dialog
    private ConversionDialogFragment conversionDialog;

    // Menu items
    private ShareActionProvider shareProvider;
    private MenuItem shareMenuItem;
    private MenuItem playMenuItem;
    private Intent playIntent;

    // Ads
    private AdsManager adStatus;
    /**
     * Created only when ads are enabled, so it stays null otherwise; loadInterstitialAd is only
     * called behind that same check.
     */
    InterstitialAd interstitialAd;


    /**
     * Holds the framerate factor and the output directory; a new instance is created on each
     * onCreateView.
     */
    SettingsStore settings;
    /**
     * The application context, set on every onCreateView. OutOfMemoryToastTask reads it to build
     * its toast.
     */
    static Context context;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gifconvert;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        settings = new SettingsStore(getActivity());
        // The static field gets the application context, not the activity, and it is overwritten
        // on each view creation.
        context = rootView.getContext().getApplicationContext();
        adStatus = new AdsManager(getActivity());
        if (!adStatus.isAdsDisabled()) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.admob_intersitial_banner_id));
        }

        // Conversion buttons
        convertButton = (Button) rootView.findViewById(R.id.convertButton);
        convertButton.setOnClickListener(this);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        noGifLayout = (RelativeLayout)rootView.findViewById(R.id.no_gif_selected);
        gifView = (GifImageView)rootView.findViewById(R.id.gifImageView);

        //---------------------- Codec spinner ------------------------
        codecSpinner = (Spinner)rootView.findViewById(R.id.codecSpinner);
        codecSpinner.setOnItemSelectedListener(new CodecSpinnerListener(this));

        //---------------------- Speed button -------------------------
        speedButton = (Button)rootView.findViewById(R.id.speedButton);
        speedButton.setOnClickListener(this);

        //-------------------- Framerate button -----------------------
        framerateButton = (Button)rootView.findViewById(R.id.framerateButton);
        framerateButton.setOnClickListener(this);

        //-------------------- Output filename ------------------------
        filenameEdit = (EditText)rootView.findViewById(R.id.filenameEdit);

        //-------------------- Framerate and duration -----------------
        framerateView = (TextView)rootView.findViewById(R.id.framerateView);
        framerateView.setText("");
        durationView = (TextView)rootView.findViewById(R.id.durationView);
        durationView.setText("");

        //----------------- Repeatings count ---------------
        repeatEdit = (EditText)rootView.findViewById(R.id.repeat_editText);
        repeatMinusButton = (Button) rootView.findViewById(R.id.repeatMinus_Button);
        repeatMinusButton.setOnClickListener(this);
        repeatPlusButton = (Button) rootView.findViewById(R.id.repeatPlus_Button);
        repeatPlusButton.setOnClickListener(this);


        // Check startup parameters
        Bundle args = getArguments();
        // Without arguments nothing is loaded, and the no-GIF layout stays as it was inflated.
        if (args != null) {
            noGifLayout.setVisibility(View.GONE);
            // The waiting circle stays up until loadGif hides it.
            showWaitingCircle(rootView);


            // Load data from an URI
            if (args.containsKey(MediaStore.Images.ImageColumns._ID)) {
                sourceArgs = args;
                // restartLoader starts a fresh query on every view creation; sourceArgs must be
                // set first because onCreateLoader reads the id from it.
                getLoaderManager().restartLoader(0, null, this);  // gif loading is in the loader callback
            }

            // Direct gif load
            else if (args.containsKey("basePath")) {
                String basePath = args.getString("basePath");
                String filename = args.getString("filename");
                sourceFile = new File(basePath, filename);
                // A missing file leaves the waiting circle showing and no GIF loaded.
                if (sourceFile.exists()) {
                    loadGif(rootView);
                }
            }
        }

        // The direct load above has already run, so the restored repeat count and frame count
        // replace whatever it set.
        if (savedInstanceState != null)
        {
            conversionInProgress = savedInstanceState.getBoolean("is_conversion_in_progress");
            repeatings = savedInstanceState.getInt("repeatings");
            frameCount = savedInstanceState.getInt("frame_count");

            if (conversionInProgress) {
                // After recreation the fragment manager brings the dialog back under its tag;
                // setting the cancel listener again routes cancel confirmations to this new
                // instance.
                Fragment f = ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("conversion_dialog_frag_tag");
                if (f instanceof ConversionDialogFragment) {
                    conversionDialog = (ConversionDialogFragment) f;
                    conversionDialog.setCancelListener(this);
                }
            }
        }

        return rootView;
    }

    //----------------------------------------------------------------------------------------
    // Access the GIF drawable when available
    //----------------------------------------------------------------------------------------
    public void onGifLoaded(GifDrawable gif) {

        // Update info
        filenameEdit.setText(outputName);
        // Both update methods read gifDrawable, which loadGif assigns before calling here.
        updateDurationView();
        updateFpsView();
        // Progress range is the GIF duration. ConvertPositionListener feeds playback positions into
        // it.
        progressBar.setMax(gif.getDuration());
        gifWidth = gif.getIntrinsicWidth();
        gifHeight = gif.getIntrinsicHeight();
        // Convert becomes usable only here, so the convert click always has a drawable and an fps
        // to hand over.
        convertButton.setEnabled(true);
    }

    public void showOutOfMemoryToast() {
        // The toast is posted through runOnUiThread so it shows on the UI thread whatever thread
        // calls this.
        getActivity().runOnUiThread(new OutOfMemoryToastTask(this));
    }

    //----------------------------------------------------------------------------------------
    // Update the framerate information
    //----------------------------------------------------------------------------------------
    private void updateFpsView() {

        if (gifDrawable != null && framerateView != null) {
            // The frame count divided by the duration in seconds at the current speed, times the
            // framerate factor. For example, 20 frames over 2000 ms at speed 1 and factor 1 give
            // 10 fps; speed 2 gives 20 fps, and factor 2 doubles the result again.
            fps = settings.getFramerateFactor() * 1.0 *
                    ( ((double)gifDrawable.getFrameCount()) / ((((double)gifDrawable.getDuration())/1000.0)*1.0/((double)speed)));
            // Formats with the default locale, whose decimal comma is turned into a point.
            String fpsText = String.format("%.2f", fps).replace(',', '.');
            framerateView.setText(getString(R.string.text_fps, fpsText));
        }
    }

    //----------------------------------------------------------------------------------------
    // Update the duration information
    //----------------------------------------------------------------------------------------
    private void updateDurationView() {

        if (gifDrawable != null && durationView != null) {
            // The duration in seconds, divided by speed and times repeatings. For example, 2000 ms
            // at speed 0.5 repeated 3 times gives 12.00 s.
            double finalDuration = (((double)gifDrawable.getDuration())/1000.0)*1.0/speed*((double)repeatings);
            durationView.setText( getString(R.string.text_seconds, String.format("%.2f", finalDuration)) );
        }
    }

    //----------------------------------------------------------------------------------------
    // Load interstitial ad
    //----------------------------------------------------------------------------------------
    public void loadInterstitialAd() {

        // A new ad is requested on each convert click, and the listener shows it once it has
        // loaded.
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // Marks the device named in the string resource as a test device for this request.
        adRequest.addTestDevice(getString(R.string.admob_test_device_1));
        interstitialAd.loadAd(adRequest.build());
        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }

        //----------------------------------------------------------------------------------------
    // If output video is found in output directory, share the file
    //----------------------------------------------------------------------------------------
    public void shareOutputFile()
    {
        String filename;
        File outputFile;

        // Try to get output video file (can be either .avi or .mp4)
        filename = settings.getOutputDirectory().concat("/").concat(outputName).concat(".mp4");
        outputFile = new File(filename);
        if (!outputFile.exists()) {
            // The $ anchor swaps only the trailing extension, not an "mp4" found elsewhere in the
            // path.
            filename = filename.replaceFirst("mp4$", "avi");
            outputFile = new File(filename);
            if (!outputFile.exists()) {
                return;
            }
        }

        // Build the share intent
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The last three characters of the file name give the MIME subtype, e.g. clip.avi becomes
        // video/avi.
        String currType = "video/" + outputFile.getName().substring(outputFile.getName().length()-3);
        sendIntent.setType(currType);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));

        // Assign intent to share provider and show share button in action bar
        if (sendIntent != null) {
            // Before onCreateOptionsMenu has run, shareProvider is null and nothing is shown here;
            // the menu setup calls this method again.
            if (shareProvider != null) {
                shareProvider.setShareIntent(sendIntent);
                shareMenuItem.setVisible(true);
            }
        }

        // Build play intent
        playIntent = new Intent(android.content.Intent.ACTION_VIEW);
        if (filename.endsWith("mp4")) {
            playIntent.setDataAndType(Uri.fromFile(outputFile), "video/mp4");
        }
        else {
            playIntent.setDataAndType(Uri.fromFile(outputFile), "video/avi");
        }

        // Show play button in action bar
        if (playIntent != null && playMenuItem != null) {
            playMenuItem.setVisible(true);
        }
    }

    //----------------------------------------------------------------------------------------
    // Query the media store for the selected image
    //----------------------------------------------------------------------------------------
    @Override
    public Loader<Cursor> onCreateLoader (int id, Bundle args) {
        // The id is a long, so joining it into the selection gives a plain numeric clause such as
        // _id=42.
        mediaId = sourceArgs.getLong(MediaStore.Images.ImageColumns._ID);

        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column, including the DATA column read in
        // onLoadFinished.
        return new CursorLoader(getActivity(), queryUri, null, MediaStore.Images.ImageColumns._ID + "=" + mediaId, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /** -------------------------------------------------------------------------------------------
     *  Called when the media store query for the selected GIF has finished
     ** ------------------------------------------------------------------------------------------*/
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // A null cursor, an empty one, or one that cannot move to its first row ends here and
        // leaves the waiting circle showing.
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() == 0) {
            return;
        }

        if (!cursor.moveToFirst()) {
            return;
        }

        // Get selected file path
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        sourceFile = new File(cursor.getString(columnIndex));
        if (sourceFile.exists()) {
            // With a null root, hideWaitingCircle falls back to getView().
            loadGif(null);
        }
    }

    /** -------------------------------------------------------------------------------------------
     /** Try to load the selected file as a GIF
     ** ------------------------------------------------------------------------------------------*/
    private void loadGif(View rootView)
    {
        // Drops the last four characters, e.g. cat.gif becomes cat; this relies on a dot followed
        // by a three-letter extension.
        outputName = sourceFile.getName().substring(0, sourceFile.getName().length()-4);

        // Try to load the output file, if any
        shareOutputFile();

        // Load the GIF
        try {
            Bitmap image = null;

            // A null result returns early, before the drawable is built, and the waiting circle
            // stays visible.
            image = BitmapFactory.decodeFile(sourceFile.getAbsolutePath()); // To catch and handle memory error
            if (sourceFile == null || image == null) {
                return;
            }
            gifDrawable = new GifDrawable(sourceFile.getAbsolutePath());
            gifDrawable.setPlaybackProgressListener(new ConvertPositionListener(this));

            progressBar.setVisibility(View.VISIBLE);

            gifView.setImageDrawable(gifDrawable);
            // Kept in its own field because it is saved in instance state and sizes the conversion
            // dialog.
            frameCount = gifDrawable.getFrameCount();

            // GIF drawable is ready
            onGifLoaded(gifDrawable);
            // Playback starts only after the info views and the convert button have been updated.
            gifDrawable.start();
            hideWaitingCircle(rootView);

        }
        catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError keeps the screen alive and shows a toast instead; the
            // waiting circle stays.
            e.printStackTrace();
            showOutOfMemoryToast();
        }
        catch (IOException e) {
            e.printStackTrace();
            // An unreadable GIF gives the no-GIF notice instead of a waiting circle
            noGifLayout.setVisibility(View.VISIBLE);
            hideWaitingCircle(rootView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // These keys must match the ones read back in onCreateView.
        outState.putBoolean("is_conversion_in_progress", conversionInProgress);
        outState.putInt("repeatings", repeatings);
        outState.putInt("frame_count", frameCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu (this adds items to the action bar if it is present)
        inflater.inflate(R.menu.menu_gifconvert, menu);
        shareMenuItem = menu.findItem(R.id.menu_item_share);
        // This provider receives the share intent from shareOutputFile or showOptions.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
        playMenuItem = menu.findItem(R.id.action_play);
        // The menu can be built after shareOutputFile ran without a share provider, so the share
        // intent is set and the items are shown again here.
        if (playIntent != null) {
            playMenuItem.setVisible(true);
            shareOutputFile();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_play:
                if (playIntent != null ) {
                    startActivity( playIntent );
                }
                return true;

            // Puts repeat count, speed, its seek-bar position and framerate factor back to their
            // defaults; the codec and filename are left untouched.
            case R.id.action_reset: // Reset option
                repeatings = 1;
                repeatEdit.setText("1");
                speed = 1.0f;
                speedProgress = 90;
                if (gifDrawable != null) {
                    gifDrawable.setSpeed(1.0f);
                }
                // Factor 1 opens the framerate dialog at position 0, since onClick passes the
                // factor minus one.
                settings.setFramerateFactor(1);
                updateDurationView();
                updateFpsView();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Convert GIF to video
            case R.id.convertButton:

                // Load interstitial ad
                if (!adStatus.isAdsDisabled()) {
                    loadInterstitialAd();
                }

                // Conversion params
                outputName = filenameEdit.getText().toString().trim();
                // A count typed into the field counts too, kept within 1..99
                try {
                    repeatings = typedRepeatings();
                }
                catch (NumberFormatException e) {
                    // blank or not a number: the last count stays
                }

                // A new converter is built for each click, and it reports back through this
                // fragment's callbacks.
                converter = new GifVideoConverter(getActivity(), this);
                converter.setListener(this);
                // The fps passed here is the value last shown by updateFpsView, so speed and
                // framerate factor reach the converter only through it.
                converter.start(gifDrawable, outputName, repeatings, fps, codec);
                break;

            case R.id.playButton:
                if (playIntent != null ) {
                    startActivity( playIntent );
                }
                break;

            case R.id.framerateButton:
                // The framerate dialog works with a zero-based position, so the stored factor is
                // shifted down by one.
                showSeekbarDialog(2, settings.getFramerateFactor() - 1);
                break;

            case R.id.speedButton:
                // The speed dialog reopens at the seek-bar position last stored by onProgress.
                showSeekbarDialog(1, this.speedProgress);
                break;

            // Repeat number
            case R.id.repeatMinus_Button:
                // Blank or non-numeric text resets to 1. A typed value is first kept within
                // 1..99; values above 1 go down by one, and 1 stays 1.
                if(!repeatEdit.getText().toString().trim().isEmpty()) {
                    try {
                        repeatings = typedRepeatings();
                        if (repeatings > 1) {
                            repeatings--;
                        }
                    }
                    catch (NumberFormatException e) {
                        repeatings = 1;
                    }
                }
                else {
                    repeatings = 1;
                }
                // Rewriting the field shows the clamped result of a typed value that was out of
                // range.
                repeatEdit.setText(String.valueOf(repeatings));
                updateDurationView();
                break;

            case R.id.repeatPlus_Button:
                // Blank or non-numeric text resets to 1. A typed value is first kept within
                // 1..99; values below 99 go up by one, and 99 stays 99.
                if(!repeatEdit.getText().toString().trim().isEmpty()) {
                    try {
                        repeatings = typedRepeatings();
                        if (repeatings < 99) {
                            repeatings++;
                        }
                    }
                    catch (NumberFormatException e) {
                        repeatings = 1;
                        repeatEdit.setText("1");
                    }
                }
                else {
                    repeatings = 1;
                }
                repeatEdit.setText(String.valueOf(repeatings));
                updateDurationView();
                break;
        }
    }

    /**
     * The count typed into the repeat field, kept within 1..99; text that is not a number throws.
     */
    private int typedRepeatings() {
        // For example, "150" gives 99, while "0" and "-3" give 1; blank text also throws here.
        return Math.max(1, Math.min(99, Integer.valueOf(repeatEdit.getText().toString().trim())));
    }

    //-----------------------------------------------------------------------------------------------------------
    private void showSeekbarDialog(int type, int res) {
        // Type 1 is speed and type 2 is framerate factor, matching the cases in onProgress; res is
        // the start position of the seek bar.
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        SeekBarDialogFragment seekbarDialog = new SeekBarDialogFragment();
        seekbarDialog.setListener(this);
        Bundle args = new Bundle();
        args.putInt("seekbar_type", type);
        args.putInt("seekbar_progress", res);
        seekbarDialog.setArguments(args);

        // Show the dialog.
        seekbarDialog.show(fm, seekbarDialog.getTag());
    }

    @Override
    public void onProgress(int type, int res)
    {
        switch (type) {
            case 1:
                // Speed changes are ignored until a GIF is loaded.
                if (gifDrawable != null) {
                    speed = 1.0f;
                    // The stored position is res minus 10 up to 100 and res minus 20 above it,
                    // e.g. res 100 gives 90 and res 120 gives 100.
                    speedProgress = res <= 100 ? res - 10 : res - 20;
                    // Below 100, speed is res/100, e.g. 50 gives 0.5. At exactly 100 it stays 1.0.
                    // Above 100 it is (res − 100)/10, e.g. 120 gives 2.0 and 150 gives 5.0.
                    if (res == 10) {
                        speed = 0.1f;
                    } else if (res < 100) {
                        speed = ((float) res) / 100.0f;
                    } else if (res > 100) {
                        speed = ((float) (res - 100)) / 10.0f;
                    }
                    gifDrawable.setSpeed(speed);
                    updateDurationView();
                    updateFpsView();
                }
                break;
            case 2:
                // The factor is kept in SettingsStore, and updateFpsView reads it back from there.
                settings.setFramerateFactor(res);
                updateFpsView();
                break;
        }
    }

    @Override
    public void onCancelConfirmed()
    {
        // The flag is set before the converter is cancelled, so showOptions skips the success
        // toast if it still runs.
        conversionCancelled = true;
        if (converter != null) {
            // converter stays null until the first convert click.
            converter.cancel();
        }
    }

    @Override
    public void onConversionStart()
    {
        conversionInProgress = true;
        // Clearing the flag here keeps a cancel from an earlier run from hiding this run's success
        // toast.
        conversionCancelled = false;
        showConversionDialog();
    }

    @Override
    public void onProgress(int progress)
    {
        if (conversionDialog != null) {
            // Each call is added to the dialog's progress toward the maximum set in
            // showConversionDialog; calls after the dialog is cleared are dropped.
            conversionDialog.incrementProgress(progress);
        }
    }

    @Override
    public void showOptions(Intent shareIntent, Intent shareGalleryIntent, Intent viewIntent)
    {
        // conversionCancelled decides only the toast at the end; the dialog and the menu items are
        // updated either way.
        if (conversionDialog != null) {
            conversionDialog.showCompletion();
            conversionDialog = null;
        }

        conversionInProgress = false;

        if (shareProvider != null) {
            shareProvider.setShareIntent(shareIntent);
            shareMenuItem.setVisible(true);
        }
        // The converter's view intent replaces any play intent built earlier by shareOutputFile.
        playIntent = viewIntent;
        if (playMenuItem != null) {
            playMenuItem.setVisible(true);
        }
        if (!conversionCancelled) {
            Toast.makeText(getActivity(), R.string.app_alert_success, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConversionFailed()
    {
        // Closes the dialog the same way success does, but leaves the share and play items
        // unchanged and shows no toast.
        if (conversionDialog != null) {
            conversionDialog.showCompletion();
            conversionDialog = null;
        }
        conversionInProgress = false;
    }

    /** Show the conversion dialog */
    private void showConversionDialog() {

        // A dialog left from an earlier run is dismissed first, so only one sits under the tag
        // that onCreateView looks up.
        if (conversionDialog != null) {
            conversionDialog.dismissDialog();
            conversionDialog = null;
        }

        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        conversionDialog = new ConversionDialogFragment();
        Bundle args = new Bundle();
        // For example, 3 repeats of a 20-frame GIF give a maximum of 60.
        args.putInt("max", repeatings*frameCount);
        conversionDialog.setArguments(args);
        // Back presses and outside touches cannot close the dialog.
        conversionDialog.setCancelable(false);
        conversionDialog.setTargetFragment(this, hashCode());
        // This tag must match the lookup in onCreateView.
        conversionDialog.show(fm, "conversion_dialog_frag_tag");
        conversionDialog.setCancelListener(this);
    }

    public void showWaitingCircle(View rootView) {
        View root = null;
        // A null root falls back to getView(); if no view exists yet, the method does nothing.
        if (rootView != null) {
            root = rootView;
        }
        else {
            if (getView() == null){
                return;
            }
            root = getView();
        }
        if(root.findViewById(R.id.waitingCircle) != null) {
            root.findViewById(R.id.waitingCircle).setVisibility(View.VISIBLE);
        }
    }

    public void hideWaitingCircle(View rootView) {
        View root;
        if (rootView != null) {
            root = rootView;
        }
        else {
            if (getView() == null){
                return;
            }
            root = getView();
        }
        // Hiding is posted as a Runnable so it runs on the UI thread.
        getActivity().runOnUiThread(new ConvertWaitingCircleHider(this, root));
    }
}
