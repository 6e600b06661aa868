/*
 * Wraps the grid's adapter so that a header spans the first row. setAdapter wraps only when
 * addHeaderView has already run. The wrapper returns the header at position 0 and invisible
 * fillers for the other columns. On each measure, HeaderCell widens the header to the grid and
 * copies its height into those fillers, so the next row starts below it.
 */
package com.norlarel.android.giftovideo.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with one full-width header row above the items. The header
 * is adapter position 0 (enabled); the rest of its row are disabled
 * filler cells, and the items follow from the next row on with the ids
 * of the wrapped adapter. Add the header before setAdapter.
 */
public class HeaderGridView extends GridView {

	private HeaderCell header;
	/** Invisible cells completing the header row; they take its height. */
	private final List<View> fillers = new ArrayList<View>();

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		header = new HeaderCell(getContext());
		header.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed through unwrapped, as is any adapter set while no header
		// exists.
		super.setAdapter(header==null || adapter==null ? adapter:new HeaderAdapter(adapter));
	}

	/** Cells in the header row: one per column. */
	private int headerCells() {
		// A column count below one still yields one cell, so the header always has position 0.
		return Math.max(1, getNumColumns());
	}

	/**
	 * Holds the header and measures it across the grid's whole width, though it sits in
	 * the first column. Every remeasure passes its height on to the fillers, so the next
	 * row (which starts below the row's last cell) starts below the header.
	 */
	private class HeaderCell extends FrameLayout {

		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's own measured width less its padding replaces the column width the grid
			// offers, e.g. 1080 minus 2x16 padding gives 1048.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);

			for(View filler : fillers) {
				// Setting the height only when it changed keeps each measure pass from requesting
				// another layout through setMinimumHeight.
				if(filler.getMinimumHeight()!=getMeasuredHeight())
					filler.setMinimumHeight(getMeasuredHeight());
			}
		}
	}

	/**
	 * Puts the header row in front of the wrapped adapter's items: position p >= columns
	 * is the wrapped adapter's position p - columns.
	 */
	private class HeaderAdapter implements ListAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			// With 3 columns and 10 items the count is 13, and position 3 maps to item 0.
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position<headerCells() ? null:adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position<headerCells() ? -1:adapter.getItemId(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position==0)
				return header;
			if(position<headerCells()) {
				// Fillers are created lazily up to the asked position and never removed. For
				// example, position 2 creates indices 0 and 1. A later change to fewer columns
				// leaves the spare ones unused.
				while(fillers.size()<position) {
					View filler = new View(getContext());
					filler.setVisibility(View.INVISIBLE);
					filler.setMinimumHeight(header.getMeasuredHeight());
					fillers.add(filler);
				}
				return fillers.get(position - 1);
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}

		@Override
		public boolean isEnabled(int position) {
			// Fillers are disabled, so taps on the rest of the header row do nothing.
			return position==0 || (position>=headerCells() && adapter.isEnabled(position - headerCells()));
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/** Header and fillers are never recycled. */
		@Override
		public int getItemViewType(int position) {
			return position<headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					:adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			// Always false, because the header row is always present; so the grid's empty view is
			// not shown even when the wrapped adapter has no items.
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
