/*
 * Caches one row's icon and label views so reused rows skip findViewById.
 */
package com.norlarel.android.giftovideo.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final DirectoryListAdapter adapter;
	ImageView icon;
	TextView label;

	ViewHolder(DirectoryListAdapter adapter) {
        this.adapter = adapter;
    }
}
