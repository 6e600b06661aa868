/*
 * Shows the device's external-storage videos in a grid, loaded through loader 0 as a MediaStore
 * cursor and bound by a VideoListAdapter. A tap goes through VideoItemClickListener, which stores
 * selectedId and calls notifyVideoSelected; that method passes the id, name and path to the host
 * activity when the file still exists. A long press opens a context menu whose info item shows the
 * file's name and folder. Its delete item asks for confirmation before DeleteConfirmListener
 * removes the file and restarts the loader.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.ShareActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.lazyloading.VideoListAdapter;

import java.io.File;

public class VideoListFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SettingsStore helper;
    private GridView gridView;
    private VideoSelectedListener listener;
    private Context context;
    private ShareActionProvider shareProvider;
    private MenuItem shareItem;

    long selectedId;
    VideoListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement VideoSelectedListener; otherwise attaching fails
            // with a ClassCastException naming the activity.
            listener = (VideoSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onVideoSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept for the dialogs and content queries in the menu handlers.
        context = view.getContext();
        helper = new SettingsStore(getActivity());
        gridView = (GridView) view.findViewById(R.id.videolist_gridView);

        getLoaderManager().initLoader(0, null, this);
        // Starts with no cursor until onLoadFinished swaps the loaded one in; the content-observer
        // flag makes it follow changes to that cursor's data.
        adapter = new VideoListAdapter(getActivity(), null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapter.setSelectedId(selectedId);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        // Long-pressing a cell opens the context menu built in onCreateContextMenu.
        registerForContextMenu(gridView);
        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_videolist;
    }

    /**
     * A field initializer, so the listener exists before onCreateView attaches it to the grid.
     */
    AdapterView.OnItemClickListener itemClickListener = new VideoItemClickListener(this);

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_giflist, menu);
        shareItem = menu.findItem(R.id.menu_item_share);
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // For a CursorAdapter the row id is the _id column, here the MediaStore id of the
        // long-pressed video.
        long videoId = info.id;
        Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Looks up the DATA path of that single video; if no row is found, filePath stays empty.
        String where = "_id" + "=" + videoId;
        Cursor cur = context.getContentResolver().query(baseUri, null, where, null, null);
        cur.moveToFirst();

        String filePath = "";
        if (cur != null) {
            if (cur.moveToFirst()) {
                filePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cur.close();
        }
        File current = new File(filePath);

        // Menu actions run only for a file that exists on disk; otherwise the base class handles
        // the item.
        if (current != null && current.exists()) {
            switch (item.getItemId()) {

                case R.id.action_info:
                    AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                    // The location is the path up to and including its last slash; for example,
                    // /sdcard/Movies/clip.mp4 gives /sdcard/Movies/.
                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.action_info_gif)
                            .setMessage("Name: " + current.getName() + "\n\n" + getString(R.string.dialog_location) + current.getPath().substring(0, current.getPath().lastIndexOf("/") + 1))
                            .show();

                    return true;
                case R.id.action_delete:
                    confirmDelete(current);
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is null if onCreateView never ran.
        if (adapter != null) {
            adapter.clearCache();
        }
        super.onDestroy();
    }

    public void confirmDelete(final File current) {
        // Only OK acts, through DeleteConfirmListener; Cancel just closes the dialog.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.action_delete_gif)
                .setMessage(R.string.action_delete_message)
                .setPositiveButton(R.string.dialog_ok_button, new DeleteConfirmListener(this, current))
                .setNegativeButton(R.string.dialog_cancel_button, null)
                .show();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri thumbnailUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;

        String[] thumbnailProjection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] filePathProjection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE};

        String[] videoProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.TITLE};
        // Queries every external video with no filter and the provider's default order, returning
        // the _ID, DATA, DATE_ADDED, MIME_TYPE and TITLE columns.
        return new CursorLoader(getActivity(), videoUri, videoProjection, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // The selection is set before the swap so the new rows are bound with the current
        // selectedId.
        adapter.setSelectedId(selectedId);
        adapter.swapCursor(data);
    }

    void notifyVideoSelected(long id, String filePath) {
        Bundle extras = new Bundle();
        extras.putLong(MediaStore.MediaColumns._ID, id);
        File file = new File(filePath);

        // A path whose file is gone sends nothing to the host; otherwise the Bundle carries _id,
        // filename and filePath.
        if (file.exists()) {
            extras.putString("filename", file.getName());
            extras.putString("filePath", file.getAbsolutePath());
            listener.onVideoSelected(extras);
        }
    }
}
