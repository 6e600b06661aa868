/*
 * Hosts the app's screens as fragments in one container and switches them by drawer position
 * numbers: 1 home list, 2 and 3 web GIF sources, 5 and 81 GIF view, 7 watermark, 8 scaling, 9
 * convert and 80 video list. selectedGifState holds the GIF bundle last chosen or opened, and each
 * GIF view and editing screen is built with it as its arguments. Share and view intents are
 * handled in onCreate on a fresh start, or in onResume after onNewIntent. Ads are shown unless
 * AdsManager reports ad-free, and only once its purchase check is done. A purchase result, or a
 * true reload_app from the store, restarts the activity.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;
import com.norlarel.android.giftovideo.billing.BillingHelper;
import com.norlarel.android.giftovideo.billing.PurchaseListener;
import com.norlarel.android.giftovideo.billing.PurchaseResult;
import com.norlarel.android.giftovideo.common.SettingsStore;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseToolbarActivity implements PurchaseListener,
        OnGifSelectedListener, OnGiphyGifSelectedListener, NavigationDrawerCallbacks,
        VideoSelectedListener, OnDownloadedGifSelectedListener {

    private NavigationDrawerFragment navigationDrawer;
    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Read from the default shared preferences in onCreate, before setupDrawer reads it.
     */
    boolean drawerLearned;
    private boolean restoringState;
    protected ProgressDialog waitingDialog = null;
    private BillingHelper billingHelper;
    private AdsManager premiumManager;

    private AdView adView;
    private WatermarkFragment watermarkFragment;
    private ScalingFragment scalingFragment;
    private GifConvertFragment convertFragment;
    private GifBinWebFragment gifBinFragment;
    private GiphyFragment giphyFragment;
    GifViewFragment gifViewFragment;
    private GifListFragment homeFragment;
    private VideoListFragment videoListFragment;

    /**
     * The GIF bundle handed to whichever GIF screen opens next; for shared files it holds basePath
     * and filename. Saved and restored under state_selected_gif, and it may be null when no GIF
     * has been chosen yet.
     */
    private Bundle selectedGifState;

    private SettingsStore appSettings;

    /**
     * Set by onNewIntent and cleared when onResume handles that intent.
     */
    private boolean newIntentPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first, because refreshAds and the purchase-check tests below depend on it.
        premiumManager = new AdsManager(this);
        appSettings = new SettingsStore(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        drawerLearned = prefs.getBoolean("navigation_drawer_learned", false);
        // The drawer fragment comes from the layout. setupDrawer must run before attachDrawer,
        // because it assigns drawerLayout.
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        setupDrawer(R.id.navigation_drawer);
        navigationDrawer.attachDrawer(R.id.navigation_drawer, drawerLayout);

        // On recreation only the toolbar title and the drawer highlight are put back from the
        // saved position; no new fragment is shown here.
        if (savedInstanceState != null) {
            restoringState = true;

            selectedGifState = savedInstanceState.getBundle("state_selected_gif");
            int drawerPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            selectDrawerTitle(drawerPosition);
            navigationDrawer.setSelectedPosition(drawerPosition);
        }
        else {
            // handleIncomingIntent returns true for any send or view intent that has a type, even
            // when no GIF could be opened, and in that case home is not shown.
            boolean intentHandled = handleIncomingIntent(getIntent());
            if (!intentHandled) {
                showHome(false);
            }
        }

        // While the purchase check is pending, ads wait; onPurchasesLoaded later marks the check
        // done and calls refreshAds.
        if (!premiumManager.isPurchaseCheckPending()) {
            refreshAds();
        }
        else {
            billingHelper = BillingHelper.getInstance(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved with the drawer position, which onCreate passes to selectDrawerTitle and
        // setSelectedPosition.
        savedInstanceState.putBundle("state_selected_gif", selectedGifState);
        savedInstanceState.putInt("selected_navigation_drawer_position", navigationDrawer.getSelectedPosition());

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Returns true when the intent is consumed. Send intents take the image URI from EXTRA_STREAM
     * and view intents from the data URI, and only image types are opened. A show_downloaded_gif
     * extra opens the GIF view at position 5 with that bundle.
     */
    private boolean handleIncomingIntent(Intent intent) {
        boolean intentHandled = false;
        if (getIntent() != null) {
            if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
                if (intent.getType().startsWith("image/")) {
                    Uri imageUri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                    File file = getFileFromUri(imageUri);
                    if (file != null) {
                        Bundle gifState = new Bundle();
                        // Example: a file /sdcard/a/b.gif gives basePath "/sdcard/a/" and filename
                        // "b.gif"; the separator is added because getParent has none at the end.
                        gifState.putString("basePath", file.getParent() + File.separator);
                        gifState.putString("filename", file.getName());

                        openGifFromShare(gifState);
                    }
                }
                intentHandled = true;
            }
            else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getType() != null ) {
                if (intent.getType().startsWith("image/")) {
                    Uri data = intent.getData();
                    // A content link is resolved through its provider; a file link is the path
                    File file = "content".equals(data.getScheme()) ? getFileFromUri(data) : new File(data.getPath());
                    if (file != null) {
                        Bundle gifState = new Bundle();
                        gifState.putString("basePath", file.getParent() + File.separator);
                        gifState.putString("filename", file.getName());

                        openGifFromShare(gifState);
                    }
                }
                intentHandled = true;
            }
            else if (intent.hasExtra("show_downloaded_gif")) {
                selectedGifState = intent.getBundleExtra("show_downloaded_gif");
                // Position 5 goes through onPositionSelected to showGifView with a back stack
                // entry.
                onPositionSelected(5);
                intentHandled = true;
            }
        }

        return intentHandled;
    }

    /**
     * Only stores the new intent and marks it pending. onResume, which follows, passes it to
     * handleIncomingIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        newIntentPending = true;
    }

    /**
     * Looks up drawer_layout in the current content view and assigns drawerLayout and
     * drawerToggle. attachDrawer, onPostCreate, onConfigurationChanged and onOptionsItemSelected
     * all use these.
     */
    public void setupDrawer(int navResId) {
        findViewById(navResId);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        if (!drawerLearned && !restoringState){
        }

        // Posted, so DrawerToggleSyncTask runs later on the UI thread instead of inside onCreate.
        drawerLayout.post(new DrawerToggleSyncTask(this));

        // The toggle doubles as the drawer listener, so the toolbar icon follows the drawer as it
        // opens and closes.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * An open drawer is only closed. Otherwise back either asks before exiting (setting on and
     * back stack empty) or does the normal pop or finish. Then the drawer highlight and the
     * toolbar title are set from the type of the topmost fragment.
     */
    @Override
    public void onBackPressed() {
        if (navigationDrawer.isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.LEFT);

        }
        else {
            if (appSettings.isConfirmOnExit() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showExitDialog();
            }
            else {
                super.onBackPressed();
            }

            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                List<Fragment> fragments = fm.getFragments();
                // Walks from the end so the most recently added fragment wins; the loop stops at
                // the first non-null entry, whether or not its type matched.
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        if (fragment instanceof GifListFragment) {
                            navigationDrawer.setSelectedPosition(1);
                            setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_1)[0]);
                        }
                        else if (fragment instanceof VideoListFragment) {
                            // The video list reuses the home title.
                            navigationDrawer.setSelectedPosition(80);
                            setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_1)[0]);
                        }
                        else if (fragment instanceof GifBinWebFragment) {
                            navigationDrawer.setSelectedPosition(2);
                            setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_1)[1]);
                        }
                        else if (fragment instanceof GiphyFragment) {
                            navigationDrawer.setSelectedPosition(3);
                            // Giphy shows a logo in the toolbar instead of a text title.
                            setToolbarLogo(R.drawable.giphy_banner);
                        }
                        else if (fragment instanceof GifViewFragment) {
                            navigationDrawer.setSelectedPosition(5);
                            setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_2)[0]);
                        }
                        else if (fragment instanceof WatermarkFragment) {
                            navigationDrawer.setSelectedPosition(7);
                            setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_3)[0]);
                        }
                        else if (fragment instanceof ScalingFragment) {
                            navigationDrawer.setSelectedPosition(8);
                            setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_3)[1]);
                        }
                        else if (fragment instanceof GifConvertFragment) {
                            navigationDrawer.setSelectedPosition(9);
                            setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_3)[2]);

                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * OK is handled by FinishActivityClickListener; cancel has no listener, so it only dismisses
     * the dialog.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.text_really_exit)
                .setMessage(R.string.confirm_on_exit)
                .setPositiveButton(R.string.dialog_ok_button, new FinishActivityClickListener(this, this))
                .setNegativeButton(R.string.dialog_cancel_button, null)
                .show();
    }

    /**
     * Called by the drawer and from inside this class. Any position without a case does nothing.
     * 81 opens the same viewer as 5 but keeps 81 as the drawer selection. The editing screens
     * receive selectedGifState as it stands.
     */
    @Override
    public void onPositionSelected(int position) {
        switch (position) {
            case 80:
                showVideoList(true);
                break;
            case 1:
                showHome(true);
                break;
            case 5:
                showGifView(selectedGifState, true);
                break;
            case 81:
                showGifViewFromDrawer(selectedGifState, true);
                break;
            case 9:
                showConvert(selectedGifState);
                break;
            case 8:
                showScaling(selectedGifState);
                break;
            case 7:
                showWatermark(selectedGifState);
                break;
            case 2:
                showGifBin();
                break;
            case 3:
                showGiphy();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStoreSelected() {
        // Request code 1100 is matched in onActivityResult, where a true reload_app extra restarts
        // this activity.
        startActivityForResult(new Intent(this, StoreActivity.class), 1100);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Ends the pending purchase check, so onResume touches ads from then on, then shows ads unless
     * ad-free.
     */
    @Override
    public void onPurchasesLoaded(List purchases) {
        premiumManager.onPurchasesChecked();
        refreshAds();
    }

    @Override
    public void onWaitingChanged(boolean waiting) {
        setWaitingIndicator(waiting);
    }

    @Override
    public void onPurchaseResult(PurchaseResult result) {
        // Any purchase result restarts the activity, so the ad state is rebuilt from the new
        // purchase state.
        restartActivity();
    }

    /**
     * Creates the banner on the first call and only resumes it later. When ad-free it does
     * nothing, so a banner created earlier is left in place.
     */
    public void refreshAds() {
        if (!premiumManager.isAdFree()) {
            if (adView == null) {
                createAdView();
            }
            else {
                resumeAds();
            }
        }
    }

    public void destroyAds() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Returns false when no banner exists yet; onResume then calls refreshAds to create one.
     */
    public boolean resumeAds() {
        boolean canResume = false;
        if (adView != null) {
            adView.resume();
            canResume = true;
        }
        return canResume;
    }

    public void pauseAds() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * The smart-size banner is added to adView_placeholder before loading. The request registers a
     * test device id taken from resources.
     */
    private void createAdView() {
        FrameLayout adPlaceHolder = (FrameLayout) findViewById(R.id.adView_placeholder);
        adView = new AdView(this);

        adView.setAdUnitId(getString(R.string.admob_main_banner_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        AdRequest.Builder adTargeting = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test_device_1));

        adPlaceHolder.addView(adView);
        adView.loadAd(adTargeting.build());

        Log.d("MainActivity", "------ AdView created and load Request started! ------");
    }

    /**
     * Reuses the current intent, so a share or view intent that started the activity is handled
     * again by the new instance's onCreate.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void setWaitingIndicator(boolean show) {
        if (show) {
            waitingDialog = null;
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage(getString(R.string.dialog_waiting));
            waitingDialog.show();
            waitingDialog.dismiss();
        }
        else {
            // Hiding dismisses the dialog and drops the reference, so the next show builds a new
            // one.
            if (waitingDialog != null) {
                waitingDialog.dismiss();
                waitingDialog = null;
            }
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    /**
     * Ads are touched only once the purchase check is done. An intent stored by onNewIntent is
     * handled after super.onResume, once; the intent the activity was created with was handled in
     * onCreate.
     */
    @Override
    public void onResume() {
        // Ads are resumed before super.onResume; an absent banner is created instead.
        if (!premiumManager.isPurchaseCheckPending()) {
            if (!resumeAds()) {
                refreshAds();
            }
        }
        super.onResume();

        if (newIntentPending) {
            newIntentPending = false;
            handleIncomingIntent(getIntent());
        }
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, the reverse of onResume's order.
        pauseAds();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Dismissed here so the dialog does not outlive the activity's visible window.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {

        destroyAds();

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the toggle icon with the drawer after any restored state has been applied.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The videos menu item opens the video list as position 80. Other items go to the toggle,
        // which handles the drawer button.
        if (item.getItemId() == R.id.action_videos) {
            onPositionSelected(80);
            return true;
        }
        return drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("MainActivity", "onActivityResult handled by IABUtil.");
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case 200:
                    if (resultCode == RESULT_OK && data != null) {
                        Uri imageUri = data.getData();

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        cursor.close();
                    }
                    break;
                case 1100:
                    // StoreActivity's sendResult puts reload_app, set to whether the last purchase
                    // was the premium one.
                    if (data.hasExtra("reload_app")) {
                        boolean premiumPurchased = data.getBooleanExtra("reload_app", false);

                        if (premiumPurchased) {
                            restartActivity();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Titles come from the same arrays as the drawer sections: drawer_titles_1 for positions 1 and
     * 2, _2 for 5, and _3 for 7 to 9. Position 3 shows the giphy logo, and 80 and 81 leave the
     * toolbar unchanged.
     */
    private void selectDrawerTitle(int position) {
        // show the toolbar title or logo for the drawer position
        switch (position) {
            case 1:
                setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_1)[0]);
                break;
            case 5:
                setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_2)[0]);
                break;
            case 7:
                setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_3)[0]);
                break;
            case 8:
                setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_3)[1]);
                break;
            case 9:
                setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_3)[2]);
                break;
            case 2:
                setToolbarTitle(getResources().getStringArray(R.array.drawer_titles_1)[1]);
                break;
            case 3:
                setToolbarLogo(R.drawable.giphy_banner);
                break;
            default:
                break;
        }
    }

    /**
     * Same as showGifView with a back stack entry, plus a menu refresh. Used for GIFs that arrive
     * through a share or view intent.
     */
    public void openGifFromShare(Bundle bundle) {
        selectedGifState = bundle;
        invalidateOptionsMenu();

        gifViewFragment = new GifViewFragment();
        gifViewFragment.setArguments(bundle);
        gifViewFragment.showWaitingCircle(null);

        int drawerPosition = 5;
        selectDrawerTitle(drawerPosition);
        // Replaces the current screen and adds a back stack entry, so back returns to what was
        // showing before the share.
        showFragment(gifViewFragment, true, false);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    /**
     * Only records the bundle; the watermark, scaling and convert screens pick it up the next time
     * the drawer opens them.
     */
    @Override
    public void onGifOpened(Bundle bundle) {
        selectedGifState = bundle;
    }

    @Override
    public void onVideoSelected(Bundle bundle) {
        // Hands the file at filePath to a video player through a file URI with a wildcard video
        // type.
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(bundle.getString("filePath"))), "video/*"));
    }

    @Override
    public void onGifSelected(Bundle bundle) {
        selectedGifState = bundle;
        // When isDoubleClickOpenGifView is true a chosen GIF opens in the viewer; otherwise it
        // goes straight to the convert screen.
        if (appSettings.isDoubleClickOpenGifView()) {
            showGifView(bundle, true);
        }
        else {
            showConvert(bundle);
        }
    }

    @Override
    public void onDownloadedGifSelected(Bundle bundle) {
        selectedGifState = bundle;
        showGifView(bundle, true);
    }

    @Override
    public void onGiphyGifSelected(Bundle state) {
        selectedGifState = state;
        showGifView(state, true);
    }

    /**
     * No title is set; selectDrawerTitle has no case for 80.
     */
    private void showVideoList(boolean addToBackStack) {
        videoListFragment = new VideoListFragment();

        showFragment(videoListFragment, true, addToBackStack);

        navigationDrawer.setSelectedPosition(80);
    }

    /**
     * onCreate calls this without a back stack entry, so back on the first home screen reaches the
     * exit check or finishes.
     */
    private void showHome(boolean addToBackStack) {
        homeFragment = new GifListFragment();

        int drawerPosition = 1;
        selectDrawerTitle(drawerPosition);
        showFragment(homeFragment, true, addToBackStack);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    private void showGifBin() {
        gifBinFragment = new GifBinWebFragment();
        // setRetainInstance keeps this fragment object across activity recreation, but each call
        // here still builds a new one.
        gifBinFragment.setRetainInstance(true);
        int drawerPosition = 2;
        selectDrawerTitle(drawerPosition);
        showFragment(gifBinFragment, true, true);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    private void showGiphy() {
        giphyFragment = new GiphyFragment();
        giphyFragment.setRetainInstance(true);
        int drawerPosition = 3;
        selectDrawerTitle(drawerPosition);
        showFragment(giphyFragment, true, true);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    private void showGifView(Bundle bundle, boolean addToBackStack) {
        gifViewFragment = new GifViewFragment();
        gifViewFragment.setArguments(bundle);
        gifViewFragment.showWaitingCircle(null);

        int drawerPosition = 5;
        selectDrawerTitle(drawerPosition);
        showFragment(gifViewFragment, true, addToBackStack);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    /**
     * Like showGifView, but 81 stays highlighted in the drawer instead of 5; the title still comes
     * from position 5.
     */
    private void showGifViewFromDrawer(Bundle bundle, boolean addToBackStack) {
        gifViewFragment = new GifViewFragment();
        gifViewFragment.setArguments(bundle);
        gifViewFragment.showWaitingCircle(null);

        int drawerPosition = 81;
        selectDrawerTitle(5);
        showFragment(gifViewFragment, true, addToBackStack);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    private void showWatermark(Bundle state) {
        watermarkFragment = new WatermarkFragment();
        watermarkFragment.setArguments(state);

        int drawerPosition = 7;
        selectDrawerTitle(drawerPosition);
        showFragment(watermarkFragment, true, true);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    private void showScaling(Bundle state) {
        scalingFragment = new ScalingFragment();
        scalingFragment.setArguments(state);
        scalingFragment.showWaitingCircle(null);

        int drawerPosition = 8;
        selectDrawerTitle(drawerPosition);
        showFragment(scalingFragment, true, true);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    private void showConvert(Bundle bundle) {
        convertFragment = new GifConvertFragment();
        convertFragment.setRetainInstance(true);
        convertFragment.setArguments(bundle);
        convertFragment.showWaitingCircle(null);

        int drawerPosition = 9;
        selectDrawerTitle(drawerPosition);
        showFragment(convertFragment, true, true);

        navigationDrawer.setSelectedPosition(drawerPosition);
    }

    /**
     * All screens share fragment_container. Replace removes what is there, and add puts the new
     * fragment on top; every caller here passes replace true. A back stack entry lets back undo
     * the transaction.
     */
    void showFragment(Fragment fragment, boolean replace, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (transaction != null) {
            if (replace) {
                transaction.replace(R.id.fragment_container, fragment);
            }
            else {
                transaction.add(R.id.fragment_container, fragment);
            }
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            try{
                transaction.commit();
            }catch(IllegalStateException e){
                // a commit after the state was saved is dropped
            }
        }
    }

    /**
     * Resolves a URI to a file through the MediaStore DATA column, reading the first row only.
     * Returns null for a null URI, a null or empty cursor, no path column or a null path.
     */
    private File getFileFromUri(Uri uri) {
        File file = null;
        if (uri != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                // A provider that gives no path column, e.g. a cloud gallery, gives a null path
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String filename = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                // Closed before the path is checked, so the cursor is released whether or not a
                // path was found.
                cursor.close();
                if (filename != null) {
                    file = new File(filename);
                }
            }
        }
        return file;
    }
}
