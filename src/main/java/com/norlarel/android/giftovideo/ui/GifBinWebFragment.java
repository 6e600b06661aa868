package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;
import com.norlarel.android.giftovideo.common.AppPreferences;
import com.norlarel.android.giftovideo.lazyloading.GifAdapterListener;
import com.norlarel.android.giftovideo.lazyloading.GifBinAdapter;

import java.util.List;

public class GifBinWebFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<List>, SearchView.OnQueryTextListener, GifAdapterListener {

    /**
     * Static, so shared by every instance; GifSourceLoader reads both when it builds the page URL.
     * An empty sortPath means date order and an empty searchQuery means no search.
     */
    static boolean debugEnabled = false;
    static String sortPath = "";
    static String searchQuery="";
    ToggleButton viewsButton;
    ToggleButton dateButton;
    ToggleButton ratingButton;
    GifBinAdapter gifAdapter;
    OnDownloadedGifSelectedListener eventListener;
    String basePath;
    private AppPreferences preferences;
    String fileName = "";
    private GridView gridView;
    private SearchView searchView;
    private AdRequest.Builder adRequest;
    GifBinWebFragment loaderCallbacks;
    private AdsManager adsManager;
    private InterstitialAd interstitialAd;
    Context context;
    NotificationManager notificationManager;

    /**
     * Id 0 is the only id this fragment passes to the loader manager, so this acts on the same
     * one started in onStart() and when the view is created.
     */
    @Override
    public void onNearEnd() {
        getLoaderManager().getLoader(0).onContentChanged();
    }

    /**
     * interstitialAd and adRequest exist only when the app is not ad-free, so this check must stay
     * in front of any use of them.
     */
    @Override
    public void onPageThreshold() {
        if(!adsManager.isAdFree()) {
            interstitialAd.loadAd(adRequest.build());
            interstitialAd.setAdListener(new GifBinAdLoadedListener(this));
        }
    }

    /**
     * Only GifBinAdLoadedListener calls this, and it is attached only in onPageThreshold, so
     * interstitialAd is set whenever this runs.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The host activity must implement OnDownloadedGifSelectedListener, which receives clicks on files
     * already on disk; any other activity causes a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            eventListener = (OnDownloadedGifSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGIFBinEventListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * gifAdapter is null if the view was never created. It is released before the superclass call.
     */
    @Override
    public void onDestroy() {
        if(gifAdapter != null) {
            gifAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // basePath is read once here. Clicks and downloads both use this value, so a changed
        // preference applies only to a new fragment instance.
        preferences = new AppPreferences(getActivity());
        basePath = preferences.getBasePath();
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Initialize loader
        loaderCallbacks = this;

        // Context for downloads
        context = rootView.getContext();

        // Ad stuff
        adsManager = new AdsManager(getActivity());
        // When ad-free, interstitialAd and adRequest stay null.
        if(!adsManager.isAdFree()) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.admob_intersitial_banner_id));
            adRequest = new AdRequest.Builder();
            adRequest.addTestDevice(getString(R.string.admob_test_device_1));
        }

        // Get a reference to the GridView, and attach this adapter to it.
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        // The adapter must be attached before the load below starts, because results are handed
        // straight to gifAdapter.setData.
        gifAdapter = new GifBinAdapter(getActivity());
        gifAdapter.setListener(this);
        gridView.setAdapter(gifAdapter);

        // Start the loading
        getLoaderManager().initLoader(0, null, this);

        // Add click listener to GridView items
        gridView.setOnItemClickListener(new GifBinItemClickListener(this));

        // Set sort buttons listeners
        dateButton = (ToggleButton) rootView.findViewById(R.id.date_toggleButton);
        // The three toggles act as one choice. Each listener checks its own button, unchecks the
        // other two and resets the grid.
        dateButton.setOnClickListener(new DateButtonListener(this));

        ratingButton = (ToggleButton) rootView.findViewById(R.id.rating_toggleButton);
        ratingButton.setOnClickListener(new RatingButtonListener(this));

        viewsButton = (ToggleButton) rootView.findViewById(R.id.views_toggleButton);
        viewsButton.setOnClickListener(new ViewsButtonListener(this));
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gifbinweb;
    }

    /*
     * The following 3 methods are part of the support lib loading framework
     */
    @Override
    public Loader<List> onCreateLoader(int id, Bundle args) {
        return new GifSourceLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List> loader, List data) {
        gifAdapter.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<List> loader) {
        // Clear the data in the adapter.
        gifAdapter.setData(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gifbin, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView stays null if the menu has no search item or it has no action view. In that
        // case no query listener is attached, and onQueryTextSubmit depends on searchView being set.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Each submitted text replaces the query. The grid is cleared before the new request so
        // old results are not mixed with the new ones.
        searchQuery = newText;
        gifAdapter.clear();
        getLoaderManager().restartLoader(0, null, loaderCallbacks);
        searchView.clearFocus();
        return true;
    }

}
