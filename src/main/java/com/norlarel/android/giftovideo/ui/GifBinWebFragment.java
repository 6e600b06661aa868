package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.d_2;
import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;
import com.norlarel.android.giftovideo.common.AppPreferences;
import com.norlarel.android.giftovideo.lazyloading.GifAdapterListener;
import com.norlarel.android.giftovideo.lazyloading.GifBinAdapter;

import java.util.List;

public class GifBinWebFragment extends BaseToolbarFragment implements android.support.v4.app.ap<List>, android.support.v7.widget.af, GifAdapterListener {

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
    OnGifSelectedListener2 eventListener;
    String basePath;
    private AppPreferences preferences;
    String fileName = "";
    private GridView gridView;
    private SearchView searchView;
    private d_2 adRequest;
    GifBinWebFragment loaderCallbacks;
    private AdsManager adsManager;
    private com.google.android.gms.ads.g interstitialAd;
    Context context;
    NotificationManager notificationManager;

    /**
     * Id 0 is the only id this fragment passes to s(), so this acts on the same one started in e()
     * and when the view is created.
     */
    @Override
    public void onNearEnd() {
        s().a(0).w();
    }

    /**
     * interstitialAd and adRequest exist only when the app is not ad-free, so this check must stay
     * in front of any use of them.
     */
    @Override
    public void onPageThreshold() {
        if(!adsManager.isAdFree()) {
            interstitialAd.a(adRequest.a());
            interstitialAd.a(new AdCloseListener(this));
        }
    }

    /**
     * Only AdCloseListener calls this, and it is attached only in onPageThreshold, so
     * interstitialAd is set whenever this runs.
     */
    public void showInterstitialAd() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * The host activity must implement OnGifSelectedListener2, which receives clicks on files
     * already on disk; any other activity causes a ClassCastException.
     */
    @Override
    public void a(Activity activity) {
        super.a(activity);
        try {
            eventListener = (OnGifSelectedListener2) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGIFBinEventListener");
        }
    }

    @Override
    public void e() {
        super.e();

        s().a(0, null, this);
    }

    /**
     * gifAdapter is null if the view was never created. It is released before the superclass call.
     */
    @Override
    public void w() {
        if(gifAdapter != null) {
            gifAdapter.release();
        }
        super.w();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // basePath is read once here. Clicks and downloads both use this value, so a changed
        // preference applies only to a new fragment instance.
        preferences = new AppPreferences(l());
        basePath = preferences.getBasePath();
        notificationManager = (NotificationManager) l().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.a(inflater, container, savedInstanceState);

        // Initialize loader
        loaderCallbacks = this;

        // Context for downloads
        context = rootView.getContext();

        // Ad stuff
        adsManager = new AdsManager(l());
        // When ad-free, interstitialAd and adRequest stay null.
        if(!adsManager.isAdFree()) {
            interstitialAd = new com.google.android.gms.ads.g(l());
            interstitialAd.a(a(R.string.admob_intersitial_banner_id));
            adRequest = new d_2();
            adRequest.b(a(R.string.admob_test_device_1));
        }

        // Get a reference to the GridView, and attach this adapter to it.
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        // The adapter must be attached before the load below starts, because results are handed
        // straight to gifAdapter.setData.
        gifAdapter = new GifBinAdapter(l());
        gifAdapter.setListener(this);
        gridView.setAdapter(gifAdapter);

        // Start the loading
        s().a(0, null, this);

        // Add click listener to GridView items
        GridItemClickListener2 gridItemClickListener = new GridItemClickListener2(this);
        gridView.setOnItemClickListener(gridItemClickListener);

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
    public android.support.v4.a.n<List> a(int id, Bundle args) {
        return new GifSourceLoader(l());
    }

    @Override
    public void a(android.support.v4.a.n<List> loader, List data) {
        gifAdapter.setData(data);
    }

    @Override
    public void a(android.support.v4.a.n<List> loader) {
        // Clear the data in the adapter.
        gifAdapter.setData(null);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gifbin, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView stays null if the menu has no search item or it has no action view. In that
        // case no query listener is attached, and a(String) depends on searchView being set.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        super.a(menu, inflater);
    }

    @Override
    public boolean a(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                l().onBackPressed();
                break;
            default:
                break;
        }
        return super.a(item);
    }

    @Override
    public boolean a(String newText) {
        // Each submitted text replaces the query. The grid is cleared before the new request so
        // old results are not mixed with the new ones.
        searchQuery = newText;
        gifAdapter.clear();
        s().b(0, null, loaderCallbacks);
        searchView.clearFocus();
        return true;
    }

}
