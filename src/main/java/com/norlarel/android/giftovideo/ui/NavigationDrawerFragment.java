/*
 * Builds the navigation drawer as one list of three header sections, each with its titles and
 * icons, and reports taps to the host activity, which must implement NavigationDrawerCallbacks.
 * The host calls attachDrawer with its DrawerLayout; until then isDrawerOpen reports closed and
 * selectItem skips closing. selectedPosition is kept even before the list exists and is checked
 * when the view is created, so the host can set it early. Footer buttons open the store, about and
 * settings screens.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norlarel.android.giftovideo.R;

import java.util.HashMap;

public class NavigationDrawerFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Keyed by header in sectionIcons. Their lengths (3, 1, 3) line up with drawer_titles_1, _2
     * and _3 in that order.
     */
    private static final int[] photoIcons = { R.drawable.ic_action_picture, R.drawable.ic_action_web_site, R.drawable.giphy };
    private static final int[] slideshowIcons = { R.drawable.ic_action_slideshow };
    private static final int[] editIcons = { R.drawable.watermark, R.drawable.scaling_icon, R.drawable.video_settings };

    private NavigationDrawerCallbacks callbacks;
    private ListView drawerList;
    private View drawerContainer;

    DrawerLayout drawerLayout;

    /**
     * Starts at 1, the home position MainActivity uses; MainActivity reads it back for its saved
     * state.
     */
    int selectedPosition = 1;

    /**
     * Maps each header title to its icon array. It is filled in onCreateView and is
     * package-visible; the adapters built there receive this fragment.
     */
    HashMap sectionIcons;
    private CompositeDrawerAdapter drawerAdapter;

    private ImageButton infoButton;
    private ImageButton settingsButton;
    private ImageButton shoppingButton;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.fragment_navigation_drawer,
                container, false);

        drawerList = (ListView) view.findViewById(R.id.drawer_list);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        shoppingButton = (ImageButton) view.findViewById(R.id.drawer_shopping);
        shoppingButton.setOnClickListener(this);

        infoButton = (ImageButton) view.findViewById(R.id.drawer_info);
        infoButton.setOnClickListener(this);

        settingsButton = (ImageButton) view.findViewById(R.id.drawer_settings);
        settingsButton.setOnClickListener(this);

        // Initialize the stored string arrays.

        String[] drawerHeaders = getResources().getStringArray(R.array.drawer_headers);

        // Both maps are keyed by header text, so two equal header strings would leave only the
        // later section's titles and icons.
        String[] titles1 = getResources().getStringArray(R.array.drawer_titles_1);
        String[] titles2 = getResources().getStringArray(R.array.drawer_titles_2);
        String[] titles3 = getResources().getStringArray(R.array.drawer_titles_3);

        HashMap<String, String[]> titleList = new HashMap<>();
        titleList.put(drawerHeaders[0], titles1);
        titleList.put(drawerHeaders[1], titles2);
        titleList.put(drawerHeaders[2], titles3);

        sectionIcons = new HashMap<>();
        sectionIcons.put(drawerHeaders[0], photoIcons);
        sectionIcons.put(drawerHeaders[1], slideshowIcons);
        sectionIcons.put(drawerHeaders[2], editIcons);

        // One section adapter per drawer header.
        drawerAdapter = new CompositeDrawerAdapter(this, getActivity());
        // Sections are added in the order of drawer_headers, one DrawerItemAdapter per header.
        for (String key : drawerHeaders) {
            DrawerItemAdapter adapter = new DrawerItemAdapter(this, getActivity(),
                    titleList.get(key));
            adapter.setCategory(key);
            drawerAdapter.addSection(key, adapter);
        }

        drawerList.setAdapter(drawerAdapter);
        // Re-checks the stored position, so a setSelectedPosition made before the view existed
        // takes effect here.
        drawerList.setItemChecked(selectedPosition, true);

        return view;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
    }

    public void attachDrawer(int navigationDrawerId, DrawerLayout drawerLayout) {
        drawerContainer = getActivity().findViewById(navigationDrawerId);
        this.drawerLayout = drawerLayout;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
    }

    /**
     * Unlike setSelectedPosition, this also closes the drawer and calls the host's
     * onPositionSelected, which switches the screen.
     */
    void selectItem(int position) {
        selectedPosition = position;
        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerContainer);
        }
        if (callbacks != null) {
            callbacks.onPositionSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrown with a message naming the interface the host must implement.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; selectItem checks for null before calling the host.
        callbacks = null;
    }

    /**
     * Shopping goes through the activity's onStoreSelected, which opens StoreActivity for a result.
     * Info and settings start their activities directly.
     */
    @Override
    public void onClick(View v) {
        // Closes the drawer first; this uses drawerLayout, which attachDrawer sets.
        drawerLayout.closeDrawer(Gravity.LEFT);
        switch (v.getId()) {
            case R.id.drawer_shopping:
                callbacks.onStoreSelected();
                break;
            case R.id.drawer_info:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.drawer_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
