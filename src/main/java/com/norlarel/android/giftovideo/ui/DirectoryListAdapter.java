/*
 * Renders FileSystemItem objects as rows with an icon and a label. Recycled rows are reused
 * through a ViewHolder kept in each row's tag, so views are looked up only once per row.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

import java.util.List;

public class DirectoryListAdapter extends ArrayAdapter {
    final DirectorySelectorActivity activity;
    Context context;
	int layoutResId;
	List items = null;

	public DirectoryListAdapter(DirectorySelectorActivity activity,
			Context context, int layoutResourceId, List objects) {
		super(context, layoutResourceId, objects);
		this.activity = activity;
		this.layoutResId = layoutResourceId;
		this.context = context;
		items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		
		if (row == null) {
			// Only a fresh row is inflated and searched. The context must be an Activity for this
			// inflater cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			
			holder = new ViewHolder(this);
			holder.icon = (ImageView) row.findViewById(R.id.filesystem_image);
			holder.label = (TextView) row.findViewById(R.id.filesystem_text);
			row.setTag(holder);
		} else {
			// A recycled row carries the holder set when it was first inflated.
			holder = (ViewHolder) row.getTag();
		}
		
		// The list is raw, so each entry must be a FileSystemItem or this cast fails.
		FileSystemItem item = (FileSystemItem) items.get(position);
		holder.label.setText(item.text);
		
		// An imageResId of -1 means no icon, and the icon view is then cleared, since a recycled
		// row may still show its last item's icon.
		if (item.imageResId != -1) {
			holder.icon.setImageResource(item.imageResId);
		} else {
			holder.icon.setImageDrawable(null);
		}
				
		return row;
	}
}
