/*
 * Shows Giphy gifs in a grid fed by loader 0, under a header that holds one random gif fetched by
 * RandomGifFetchTask. onCreate stores the API key in the static apiKeyQuery. That has to happen
 * before onCreateView builds the first fetch task, because the task copies the key into its URL
 * when it is constructed. Helper classes in this package read and write the package-private
 * fields: the click listener, the fetch task and the two refresh stoppers. Search,
 * swipe-to-refresh and scrolling near the end all drive loader 0, and the options menu keeps the
 * animation and filename settings in SettingsStore.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.custom.HeaderGridView;
import com.norlarel.android.giftovideo.lazyloading.GifLoader;
import com.norlarel.android.giftovideo.lazyloading.GiphyListAdapter;
import com.norlarel.android.giftovideo.lazyloading.GiphyListener;
import com.norlarel.android.giftovideo.lazyloading.GiphyObject;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;

import java.util.List;

/**
 * The fragment that includes the grid view loading the GIF images.
 */
public class GiphyFragment extends BaseToolbarFragment
        implements LoaderManager.LoaderCallbacks<List<GiphyObject>>, SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, GiphyListener {
    /**
     * Also checked by RandomGifFetchTask before it logs.
     */
    static boolean debugEnabled = false;
    /**
     * Static, so RandomGifFetchTask can read it without a fragment reference; it holds the key
     * only after onCreate has run.
     */
    static String apiKeyQuery = "";
    /**
     * Written in onQueryTextSubmit just before loader 0 restarts.
     */
    static String searchQuery = "";
    GiphyListAdapter gifAdapter;
    NotificationManager notificationManager;
    SwipeRefreshLayout swipeRefresh;
    OnGiphyGifSelectedListener listener;
    GifImageView randomGifView;
    /**
     * Header gif; stays null until a random fetch succeeds, is written from RandomGifFetchTask's
     * background thread, and is saved and restored across recreation.
     */
    GiphyObject randomGif;
    TextView randomGifName;
    ProgressBar randomGifProgress;
    /**
     * GiphyItemClickListener looks here for an already downloaded file before it starts a
     * download.
     */
    String gifDirectory;
    private SettingsStore prefs;
    private SearchView searchView;
    private InterstitialAd interstitialAd;
    private AdRequest.Builder adRequest;
    private AdsManager connectionChecker;
    private HeaderGridView gridView;
    /**
     * True only when onCreateView received a saved state; setupHeaderView uses it to choose
     * between refetching and redisplaying.
     */
    private boolean restoredFromState;

    /**
     * Keeps the activity as the listener that is notified of the giphy events
     * @param activity the current root activity context
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (debugEnabled) Log.d("GiphyFragment", "onAttach");
        try {
            // The host activity must implement OnGiphyGifSelectedListener. Any other activity fails here
            // with a ClassCastException at attach time.
            listener = (OnGiphyGifSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGiphyEventListener");
        }
    }

    @Override
    public void onStart() {
        if (debugEnabled) Log.d("GiphyFragment", "onStart");
        super.onStart();
        // initLoader with the same id reuses an existing loader instead of creating a new one, so
        // repeating the call from onCreateView does no harm.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        if (debugEnabled) Log.d("GiphyFragment", "onDestroy");
        // The adapter is null if the fragment is destroyed before its view was ever created.
        if(gifAdapter!=null) gifAdapter.clearCache();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugEnabled) Log.d("GiphyFragment", "onCreate");
        prefs = new SettingsStore(getActivity());
        gifDirectory = prefs.getDownloadDirectory();
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Must run before any RandomGifFetchTask is constructed, since the task builds its request
        // URL from this value.
        apiKeyQuery = "api_key=" + getString(R.string.giphy_api_key);
    }

    /**
     * Assign the view resources and sets up the GridView with the items fetched from the Giphy
     * servers
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (debugEnabled) Log.d("GiphyFragment", "onCreateView");


        this.connectionChecker = new AdsManager(getActivity());

        // The saved random gif may itself be null, in which case setupHeaderView fetches a new
        // one.
        if (savedInstanceState != null) {
            this.restoredFromState = true;
            this.randomGif = savedInstanceState.getParcelable("state_random_gif");
        }

        // When ad-free, interstitialAd and adRequest stay null; onPageThreshold checks isAdFree
        // again before using them.
        if (!this.connectionChecker.isAdFree()) {
            //Interstitial banner
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.admob_intersitial_banner_id));
            adRequest = new AdRequest.Builder();
            adRequest.addTestDevice(getString(R.string.admob_test_device_1));
        }

        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        this.swipeRefresh.setOnRefreshListener(this);
        // The spinner is shown at once and turned off either by the random fetch finishing or by
        // ViewRefreshStopper after 3000 ms, whichever comes first.
        this.swipeRefresh.setRefreshing(true);
        new Handler().postDelayed(new ViewRefreshStopper(this), 3000);

        this.gridView = (HeaderGridView) view.findViewById(R.id.gridView);
        this.gifAdapter = new GiphyListAdapter(getActivity(), prefs.isGiphyAnimationState());
        gifAdapter.setShowTitle(prefs.isGiphyFilenameState());
        gifAdapter.setListener(this);

        // The header is added before the adapter is set, and setupHeaderView relies on gridView
        // having been assigned just above.
        this.setupHeaderView();
        this.gridView.setAdapter(this.gifAdapter);
        getLoaderManager().initLoader(0, null, this);

        // The listener treats position 0 as the header (the random gif) and any other position as
        // an adapter item.
        this.gridView.setOnItemClickListener(new GiphyItemClickListener(this));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (debugEnabled) Log.d("GiphyFragment", "onSaveInstanceState");
        // randomGif may be null here; onCreateView reads it back under the same key.
        outState.putParcelable("state_random_gif", randomGif);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_giphy;
    }

    @Override
    public Loader<List<GiphyObject>> onCreateLoader(int i, Bundle bundle) {
        if (debugEnabled) Log.d("GiphyFragment", "onCreateLoader");
        // A fresh loader is built for each restartLoader call, such as a new search or a refresh.
        return new GiphyLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<GiphyObject>> loader, List<GiphyObject> data) {
        if (debugEnabled) Log.d("GiphyFragment", "onLoadFinished");
        // Each delivery is handed to the adapter; onNearEnd triggers further deliveries through
        // this same callback.
        gifAdapter.addItems(data);
    }

    @Override
    public void onLoaderReset(Loader<List<GiphyObject>> loader) {
        if (debugEnabled) Log.d("GiphyFragment", "onLoaderReset");
        // On reset the adapter is given null rather than an empty list.
        gifAdapter.addItems(null);
    }

    /**
     * Inflates the menu in the toolbar
     * @param menu the menu to be displayed
     * @param inflater reference to the menu inflater
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_giphy, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Cleared first so a SearchView from an earlier menu is not kept when the search item is
        // missing.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }

        MenuItem animationItem = menu.findItem(R.id.action_activate_animation);
        // Checked states mirror the stored preferences, because the toggles below flip whatever
        // state is currently checked.
        animationItem.setChecked(prefs.isGiphyAnimationState());

        MenuItem filenameItem = menu.findItem(R.id.action_activate_filename);
        filenameItem.setChecked(prefs.isGiphyFilenameState());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_activate_filename:
                // The new state is the inverse of the checked mark, e.g. unchecked gives true;
                // that value is saved, applied to the grid and applied to the header title.
                boolean state = !item.isChecked();
                item.setChecked(state);
                prefs.setGiphyFilenameState(state);
                gifAdapter.setShowTitle(state);
                randomGifName.setVisibility(!state ? View.GONE : View.VISIBLE);
                break;
            case R.id.action_activate_animation:
                boolean active = !item.isChecked();
                item.setChecked(active);
                prefs.setGiphyAnimationState(active);
                gifAdapter.setUseGifUrl(active);

                Drawable drawable = randomGifView.getDrawable();
                // Animation is only started or stopped when the header already holds a
                // GifDrawable; otherwise only the grid setting changes.
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    if (active) {
                        gifDrawable.start();
                    } else {
                        gifDrawable.stop();
                    }
                }
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        searchQuery = s;
        // The grid is emptied before loader 0 restarts, so results for the new query do not mix
        // with the old ones.
        gifAdapter.clear();
        getLoaderManager().restartLoader(0, null, this);
        // Dropping focus from the search field after submit.
        searchView.clearFocus();
        return true;
    }

    @Override
    public void onNearEnd() {
        // On a started loader, onContentChanged forces another load, and its results are appended
        // through onLoadFinished.
        getLoaderManager().getLoader(0).onContentChanged();
    }

    private void fetchRandomGif() {
        new RandomGifFetchTask(this, getActivity()).execute();
    }

    /**
     * Called on swipe to refresh; reloads the random gif and the images
     */
    @Override
    public void onRefresh() {
        // The grid is emptied, the header gif refetched and loader 0 restarted, so the whole
        // screen reloads.
        gifAdapter.clear();
        fetchRandomGif();
        getLoaderManager().restartLoader(0, null, this);
        // Turns the spinner off after 3000 ms even if the random fetch has not finished by then.
        new Handler().postDelayed(new RefreshResetStopper(this), 3000);
    }

    @Override
    public void onPageThreshold() {
        // An interstitial is loaded only for users without ad-free status, and its listener is
        // attached after the load request.
        if (!this.connectionChecker.isAdFree()) {
            this.interstitialAd.loadAd(this.adRequest.build());
            this.interstitialAd.setAdListener(new GiphyAdLoadedListener(this));
        }
    }

    /**
     * Shows the interstitial banner if it is ready
     */
    public void showInterstitialAd() {
        // Nothing is shown until the ad has finished loading.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Inserts the random view and injects the content data as well as the view listeners
     */
    private void setupHeaderView() {
        View headerView = getLayoutInflater(null).inflate(R.layout.random_giphy_view, null);
        this.randomGifView = (GifImageView) headerView.findViewById(R.id.thumb);
        this.randomGifName = (TextView) headerView.findViewById(R.id.name);
        // Title visibility follows the stored filename setting, the same setting the menu toggle
        // changes.
        this.randomGifName.setVisibility(prefs.isGiphyFilenameState() ? View.VISIBLE : View.GONE);
        this.randomGifProgress = (ProgressBar) headerView.findViewById(R.id.progressBar);

        this.gridView.addHeaderView(headerView);

        // A new fragment fetches a random gif, a recreated one shows the gif from the saved state,
        // or fetches one when none had arrived before it was saved
        if (!this.restoredFromState || this.randomGif == null) {
            this.fetchRandomGif();
        } else {
            // Only the image is reloaded from the saved URL; the title is not set again here.
            new GifLoader(getActivity()).display(this.randomGif.gifUrl, randomGifView, randomGifProgress);
        }
    }

}
