/*
 * Shows the GIFs listed in the device's external image index as a grid. A CursorLoader with id 0
 * feeds the grid, and onLoadFinished swaps each result into gifAdapter. Pull-to-refresh restarts
 * that loader, and so does DeleteClickListener after a delete. The long-press menu looks up the
 * item's file path by _ID, and its info and delete actions work on that path. openGif and
 * selectGif pass a Bundle for a GIF to the host activity through OnGifSelectedListener.
 * setupShareAndPlay points the share and play items at a converted video with the same name, so it
 * depends on onCreateOptionsMenu having run first.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ShareActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.lazyloading.GifCursorAdapter;

import java.io.File;

/**
 * Fragment for gif list.
 */
public class GifListFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The host activity, cast in onAttach; it receives the Bundles built by openGif and selectGif.
     */
    private OnGifSelectedListener gifSelectedListener;
    private GridView gridView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Recreated on every refresh; onLoadFinished always swaps the cursor into whichever instance
     * is current.
     */
    GifCursorAdapter gifAdapter;
    /**
     * GifListItemClickListener reads and writes the package-private fields gifAdapter, selectedId and
     * itemClickListener directly.
     */
    AdapterView.OnItemClickListener itemClickListener = new GifListItemClickListener(this);
    /**
     * The share item's ShareActionProvider; it stays null until onCreateOptionsMenu runs.
     */
    private ShareActionProvider shareProvider;
    private SettingsStore prefs;
    /**
     * Id of the selected gif, with 0 meaning none; it is saved under "state_selected_id" and
     * cleared by onRefresh.
     */
    long selectedId = 0;
    /**
     * Set by setupShareAndPlay once a converted video is found; while it is null, the play action
     * does nothing.
     */
    private Intent playIntent;
    private MenuItem shareItem;
    /**
     * Holds the action_play item, not the share item; setupShareAndPlay shows it once a play
     * intent exists.
     */
    private MenuItem itemMenuShare;

    /**
     * Similar to Activity.onAttach()
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnGifSelectedListener; otherwise the failed cast is rethrown
            // with a message naming the activity.
            gifSelectedListener = (OnGifSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onGIFSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null) {
            // Restored before the adapter is built so that the new adapter receives the saved
            // selection.
            selectedId = savedInstanceState.getLong("state_selected_id");
        }

        // Settings are read here and later for the filename toggle and the output directory.
        prefs = new SettingsStore(getActivity());

        // get refresh layout and set listener
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // A pull-down gesture calls onRefresh.
        refreshLayout.setOnRefreshListener(this);

        gridView = (GridView) v.findViewById(R.id.gridView);

        // initialize loader
        getLoaderManager().initLoader(0, null, this);

        // The adapter starts with no cursor until onLoadFinished swaps one in;
        // FLAG_REGISTER_CONTENT_OBSERVER makes it watch that cursor for changes.
        gifAdapter = new GifCursorAdapter(getActivity(), null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        gifAdapter.setSelectedId(selectedId);
        // Captions follow the stored preference, the same value the menu checkbox shows.
        gifAdapter.setShowTitle(prefs.isGiflistFilenameState());
        gridView.setAdapter(gifAdapter);
        gridView.setOnItemClickListener(itemClickListener);

        // register the grid for the context menu
        registerForContextMenu(gridView);

        return v;
    }

    /*
     * Method to force the reload of the gif list
     */
    @Override
    public void onRefresh() {
        // Clears the selection and installs a fresh, empty adapter before the loader restarts;
        // onLoadFinished then fills it and stops the spinner.
        selectedId = 0;
        gifAdapter = new GifCursorAdapter(getActivity(), null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        gifAdapter.setSelectedId(selectedId);
        gifAdapter.setShowTitle(prefs.isGiflistFilenameState());
        gridView.setAdapter(gifAdapter);

        // Restarting, rather than initializing, discards the previous loader 0 so the query runs
        // again.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreateView reads back.
        outState.putLong("state_selected_id", selectedId);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_giflist;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        android.view.MenuInflater inflater  = getActivity().getMenuInflater();
        // Its items are handled in onContextItemSelected, which relies on the grid registered in
        // onCreateView.
        inflater.inflate(R.menu.context_menu,menu);
    }

    /**
 	 * Inflates the options menu and initializes the share and play items.
 	 */
    @Override
 	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
 		// inflate the menu
 		inflater.inflate(R.menu.menu_giflist, menu);

        // share action
        shareItem = menu.findItem(R.id.menu_item_share);
        // setupShareAndPlay uses shareProvider and shareItem without null checks, so it relies on
        // this method having run.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        // play action
        itemMenuShare = menu.findItem(R.id.action_play);

        MenuItem item = menu.findItem(R.id.action_activate_filename);
        item.setChecked(prefs.isGiflistFilenameState());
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
                // The checkbox is toggled by hand, saved, and pushed to the adapter so that
                // captions switch without reloading.
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                prefs.setGiflistFilenameState(checked);
                gifAdapter.setShowTitle(checked);
                break;
            default:
                // Any other item goes to BaseToolbarFragment.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A CursorAdapter takes row ids from the _ID column, so this id is the MediaStore image
        // id.
        long id = info.id;

        // get Cursor using the file location of the gif
        Cursor cursor;
        String filePath = "";
        Uri uri;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks up that single row to read its file path from the DATA column; if no row matches,
        // the path stays an empty string.
        cursor = getActivity().getContentResolver().query(uri, null,
                MediaStore.Images.Media._ID + "=" + id, null, null);
        cursor.moveToFirst();
        // Get the path
        if (cursor != null && cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }

        if (filePath == null) {
            return false;
        }
        final File file = new File(filePath);
        // If the file no longer exists on disk, the item is left to the superclass instead.
        if (file == null || !file.exists()) {
            return super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {
            case R.id.action_info:
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // The location shown is the path up to and including its last slash, so
                // "/storage/a/cat.gif" shows "/storage/a/".
                new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.action_info_gif)
                        .setMessage("Name: " + file.getName() + "\n\n" +
                                getString(R.string.dialog_location)
                                        + "\n" + file.getPath().substring(0, file.getPath().lastIndexOf("/") + 1))
                        .show();
                return true;
            case R.id.action_delete:
                // The file is deleted only after the user confirms in the dialog.
                confirmDelete(file);
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }

    @Override
    public void onDestroy() {
        // The adapter is null if no view was ever created; clearCache is GifCursorAdapter's own
        // cleanup.
        if(gifAdapter != null) {
            gifAdapter.clearCache();
        }
        super.onDestroy();
    }

    /**
     * Method to delete a gif file selected by the user.
     *
     * @param file
     *            Represents the gif to delete.
     */
    public void confirmDelete(final File file) {
        // confirm deletion dialog
        new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.action_delete_gif)
                .setMessage(R.string.action_delete_message)
                .setPositiveButton(R.string.dialog_ok_button, new DeleteClickListener(this, file))
                .setNegativeButton(R.string.dialog_cancel_button, null).show();
    }

    // this is called when a new Loader needs to be created.
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // GifListItemClickListener reads _ID and DATA from these rows by name, so both must stay in
        // the projection.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE};

        // select only gif
        String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
        // MimeTypeMap gives the MIME type for the "gif" extension, and only rows whose MIME_TYPE
        // equals it match.
        String[] args2 = { MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")};

        // The loader id and args are ignored, so every restart builds the same query, and a null
        // sort order leaves row order to the provider.
        return new CursorLoader(getActivity(),
                uri,
                projection,
                selection,
                args2,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swap the new cursor in
        gifAdapter.swapCursor(data);
        // Stops the spinner whether or not a swipe started this load.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    /**
     * Sets up the share and play actions for the video generated from the given gif.
     */
    public void setupShareAndPlay(String path) {
        // A null path leaves the share and play items as they were.
        if (path != null) {
            // The leading slash is kept: "/storage/a/cat.gif" gives "/cat.gif", whose last four
            // characters give way to ".mp4", as the converter names its output, in the output
            // directory.
            String filename = path.substring(path.lastIndexOf("/"), path.length());
            path = prefs.getOutputDirectory().concat(filename.substring(0, filename.length() - 4)).concat(".mp4");

            File file = new File(path);
            if (!file.exists()) {
                // Falls back to an AVI with the same base name, so ".../cat.mp4" becomes
                // ".../cat.avi"; if neither exists, the share item is hidden and playIntent keeps
                // its earlier value.
                path = path.replaceFirst("mp4$", "avi");
                file = new File(path);

                if (!file.exists()) {
                    shareProvider.setShareIntent(null);
                    shareItem.setVisible(false);
                    return;
                }
            }
            // share file
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The last three letters of the file name give the MIME subtype, so "cat.avi" yields
            // "video/avi".
            String extension = file.getName().substring(file.getName().length()-3);
            intent.setType("video/" + extension);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            if (intent != null && shareProvider !=null) {
                shareProvider.setShareIntent(intent);
                shareItem.setVisible(true);
            }

            // play file
            playIntent = new Intent(Intent.ACTION_VIEW);

            // The path ends in "mp4" only when the first lookup found the file.
            if(path.endsWith("mp4")) {
                playIntent.setDataAndType(Uri.fromFile(file), "video/mp4");
            } else {
                playIntent.setDataAndType(Uri.fromFile(file), "video/avi");
            }
            if (playIntent != null) {
                itemMenuShare.setVisible(true);
            }
        }
    }

    void openGif(long id, String path) {
        // Sends "_id", "filename" and "filePath" to onGifOpened, but only for a file that exists;
        // "_id" is the key GifViewFragment checks to load a gif by its MediaStore id.
        Bundle args = new Bundle();
        args.putLong("_id", id);
        File gifFile = new File(path);
        if (gifFile.exists()) {
            args.putString("filename", gifFile.getName());
            args.putString("filePath", gifFile.getAbsolutePath());
            gifSelectedListener.onGifOpened(args);
        }
    }

    /**
     * Like openGif, but it also stores "absolutePath" and calls onGifSelected. Both path keys
     * hold the same value.
     */
    void selectGif(long id, String path) {
        // A null path or a missing file sends nothing to the host.
        if (path != null) {
            // save selected gif in args and pass it to activity
            Bundle args = new Bundle();
            args.putLong("_id", id);
            File gifFile = new File(path);
            if (gifFile.exists()) {
                args.putString("absolutePath", gifFile.getAbsolutePath());
                args.putString("filename", gifFile.getName());
                args.putString("filePath", gifFile.getAbsolutePath());
                gifSelectedListener.onGifSelected(args);
            }
        }
    }
}
