/*
 * Keeps one list of rows, items, which showDirectory rebuilds for each folder and the adapter
 * displays. onCreate picks the start folder from the stored settings by type. onItemClick turns a
 * tapped row's text back into a File and calls showDirectory again, so currentPath always names
 * the folder listed.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder browser for the download (type 0) or output (type 1) directory, given as the int extra
 * "directory_type". It opens at the stored folder; a tap on a row enters that folder, ".." goes
 * up. OK stores the folder shown (OkClickListener), Cancel leaves it (CancelClickListener).
 */
public class DirectorySelectorActivity extends Activity implements AdapterView.OnItemClickListener {

    static final String EXTRA_DIRECTORY_TYPE = "directory_type";
    private static final String UP = "..";

    int directoryType;
    SettingsStore storagePaths;
    /** Absolute path of the folder shown, without a trailing "/". */
    String currentPath;

    private final List<FileSystemItem> items = new ArrayList<FileSystemItem>();
    private DirectoryListAdapter adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_selector);

        storagePaths = new SettingsStore(this);
        // A missing extra gives 0, and any value other than 1 opens at the download directory.
        directoryType = getIntent().getIntExtra(EXTRA_DIRECTORY_TYPE, 0);

        pathView = (TextView) findViewById(R.id.directory_path);
        // The adapter is built over the same items list, so the screen updates when showDirectory
        // clears and refills that list and calls notifyDataSetChanged.
        adapter = new DirectoryListAdapter(this, this, R.layout.row_directory, items);
        ListView listView = (ListView) findViewById(R.id.directory_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.directory_ok).setOnClickListener(new OkClickListener(this));
        findViewById(R.id.directory_cancel).setOnClickListener(new CancelClickListener(this));

        showDirectory(new File(directoryType == 1 ? storagePaths.getOutputDirectory()
                : storagePaths.getDownloadDirectory()));
    }

    /**
     * Lists the visible sub-folders of dir, sorted by name, after an up entry unless dir is the
     * root. A folder not created yet simply has no sub-folders.
     */
    private void showDirectory(File dir) {
        currentPath = dir.getAbsolutePath();
        pathView.setText(currentPath);

        items.clear();
        // The file system root has no parent, so it gets no up entry and ".." cannot be tapped
        // there.
        if (dir.getParentFile() != null) {
            items.add(new FileSystemItem(this, R.drawable.dir_up, UP));
        }
        // listFiles gives null for a missing or unreadable folder, which then shows only the up
        // entry.
        File[] files = dir.listFiles();
        if (files != null) {
            // File order compares path strings. With one shared parent that means by name,
            // case-sensitive on Android, so "Music" sorts before "downloads".
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    items.add(new FileSystemItem(this, R.drawable.dir_folder, file.getName()));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = items.get(position).text;
        File dir = new File(currentPath);
        // Rows hold only names, so the target folder is rebuilt from currentPath, and ".." maps to
        // the parent.
        showDirectory(UP.equals(name) ? dir.getParentFile() : new File(dir, name));
    }
}
