/*
 * Binds MediaStore video rows to grid cells. newView inflates a cell, tags it with a new
 * VideoViewHolder and keeps that holder in holders. bindView fills the holder from the _ID, TITLE
 * and DATA columns and asks the loader for a frame of the file at DATA. selectedId is the single
 * selection state: bindView highlights the matching row, and deselectOthers rewrites every kept
 * holder on a tap.
 */
package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CursorAdapter for the MediaStore video grid: title, selection
 * highlight and a lazily loaded frame of each video.
 */
public class VideoListAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	public  BitmapLoader   imageLoader;
	private long           selectedId;
	/** Every holder made by newView, so a tap can reset the other cells. */
	private List<VideoViewHolder> holders = new ArrayList<VideoViewHolder>();

	public VideoListAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);

		inflater    = LayoutInflater.from(context);
		// The application context keeps the loader from holding on to the calling activity.
		imageLoader = new VideoThumbnailLoader(context.getApplicationContext());
	}

	/**
	 * Clears the thumbnail cache used.
	 */
	public void clearCache() {
		imageLoader.clearCache();
	}

	/**
	 * Id of the highlighted video; rows show it the next time they are bound.
	 */
	public void setSelectedId(long id) {
		selectedId = id;
	}

	/**
	 * Highlights the tapped cell only and remembers its video as the selected one.
	 * @param holder the tapped cell
	 */
	public void deselectOthers(VideoViewHolder holder) {
		// This walks every holder made so far, including cells not on screen, so only the tapped
		// one stays selected. Resource 0 clears the background.
		for(VideoViewHolder h : holders) {
			h.selected = h==holder;
			h.container.setBackgroundResource(h.selected ? R.drawable.selected_shape:0);
		}
		// The id is stored too, so rows that bindView binds later agree with the tap.
		selectedId = holder.id;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View          view   = inflater.inflate(R.layout.row_giflist_anim, parent, false);
		VideoViewHolder holder = new VideoViewHolder();

		holder.thumbView = (ImageView)view.findViewById(R.id.image);
		holder.titleView = (TextView)view.findViewById(R.id.name);
		holder.container = (RelativeLayout)view.findViewById(R.id.image_layout);
		holder.titleView.setVisibility(View.VISIBLE);
		holders.add(holder);

		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		VideoViewHolder holder = (VideoViewHolder)view.getTag();
		String        path   = c.getString(c.getColumnIndex(Media.DATA));

		holder.id       = c.getLong(c.getColumnIndex(Media._ID));
		// This is recomputed on every bind because a cell is reused for other rows. The 0
		// background below removes a highlight left over from an earlier row.
		holder.selected = holder.id==selectedId;
		holder.titleView.setText(c.getString(c.getColumnIndex(Media.TITLE)));
		holder.container.setBackgroundResource(holder.selected ? R.drawable.selected_shape:0);

		// With no DATA path no load starts, and the cell keeps whatever image it showed before.
		if(path!=null)
			imageLoader.display(path, holder.thumbView);
	}

	/**
	 * BitmapLoader whose "decoding" grabs a frame of the video file.
	 */
	static class VideoThumbnailLoader extends BitmapLoader {

		VideoThumbnailLoader(Context context) {
			super(context);
		}

		@Override
		public Bitmap decodeSampled(String path, int w, int h) {
			// The size comes from MINI_KIND; w and h are not used.
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
	}
}
