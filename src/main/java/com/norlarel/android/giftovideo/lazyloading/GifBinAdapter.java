/*
 * Fills a list of GIFBin items, binding title, name and thumbnail into a GbwViewHolder per row,
 * and hands thumbnails to ImageLoader. Pages arrive through setData, which appends them and skips
 * a repeated List instance. getView also drives paging: it calls the listener near the end of the
 * data and each time a 50-item mark is passed. So the listener must be set before rows are bound.
 */
package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

import java.util.List;

/**
 * Lazy loading implementation of an ArrayAdapter to view GIF images
 * attached on the GIFBin.com web site. When the end of the page is reached
 * in a scrolling list implementation, the next set of GIF items and related
 * summary description metadata is requested.
 */
public class GifBinAdapter extends ArrayAdapter {

	/**
	 * Static, so the most recently constructed adapter's inflater serves every instance.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader  imageLoader;
	private int         layoutId = R.layout.row_gbw;
	private GifAdapterListener listener;
	/** The page most recently passed to setData. */
	private List lastPage;
	
	// Things to ignore or be aware of.
	private int loadThreshold = 50;
	
	private static boolean debug = false;
	
	public GifBinAdapter(Context context) {
		super(context, R.layout.row_gbw);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application context keeps the loader from holding on to the calling activity.
		imageLoader = new ImageLoader(context.getApplicationContext());
	}
	
    /**
     * Establishes event listening interface for Gbw data fetching
     * @param listener
     */
    public void setListener(GifAdapterListener listener) {
        this.listener = listener;
    }
    
	/**
	 * Adds a list of items to the list
	 * @param items list of GbwItems
	 */
	public void addItems(List items) {
		// A null list is ignored; addAll notifies the list of the change.
		if(items==null)
			return;
		
		// Items must be GbwItem objects, since getView casts each one.
		addAll(items);
	}
	
	/**
	 * Appends one loaded page; null empties the list. The page a loader delivers again
	 * (the same List instance) is ignored, so it is not shown twice.
	 * @param items list of GbwItems or null
	 */
	public void setData(List items) {
		if(items==null)
			clear();
		else if(items!=lastPage) {
			// Identity, not equality, is compared, so an equal but newly built List is appended
			// again.
			lastPage = items;
			addItems(items);
		}
	}

	/**
	 * Empties the list; the next page is then accepted even if it is the last one again.
	 */
	@Override
	public void clear() {
		lastPage = null;
		// loadThreshold is left as is, so after a clear, onPageThreshold waits until the old mark
		// is passed again.
		super.clear();
	}

	/**
	 * Releases the cached thumbnails.
	 */
	public void release() {
		clearCache();
	}

	/**
	 * Clears the image cache used.
	 */
	public void clearCache() {
		if(imageLoader!=null)
			imageLoader.clear();
	}
	
	// Inherited mthods from ListAdapter

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With fewer than four items no position equals getCount()-4, so onNearEnd is never called
		// for such a short list.
		View        vi = convertView;
        
        // Build view if first initialization otherwise reuse
        if(vi==null) {
            // Inflated without a parent, so layout params on the XML root are not applied.
            vi = inflater.inflate(layoutId, null);
            // Child views are looked up once per inflated row; reused rows take them from the tag.
            GbwViewHolder holder = new GbwViewHolder();
            holder.textView     = (TextView) vi.findViewById(R.id.gbw_text); // title
            holder.nameView     = (TextView) vi.findViewById(R.id.gbw_name); // name
            holder.thumbView    = (ImageView)vi.findViewById(R.id.gbw_thumb); // thumb
            holder.progressBar  = (ProgressBar)vi.findViewById(R.id.gbw_progressBar); // preload hook
            
            vi.setTag(holder);
        }
        
		// Fires every time this row is bound, e.g. position 16 of 20 items. The listener must be
		// set before the first getView.
		if(position==(getCount()-4)) {
			// scroll threshold before last 4 items
			listener.onNearEnd();
		}
        // Fill/rebind the data as required
        if(position<getCount()) {
	        GbwViewHolder holder = (GbwViewHolder)vi.getTag();
	        
	        GbwItem data = (GbwItem)getItem(position);
	        
	        // Setup the view
	        if(position>loadThreshold) {
	        	// Moves in steps of 50, so onPageThreshold fires at positions 51, 101, 151 and so
	        	// on, once each per adapter.
	        	loadThreshold += 50;
	        	// The threshold only grows by one step per bound row past it. A jump straight to
	        	// position 160 fires once and moves it to 100, so rows bound at 101 or later fire
	        	// again until it catches up.
	        	listener.onPageThreshold();
	        }
	        
	        if(debug)
		        Log.d("GIFBinLazyAdapter","getView --> "+data.getName()+" URL: "+data.getUrl());
	        
			// Text is set on every bind, overwriting whatever a recycled row showed before.
			holder.textView.setText(data.getText());
	        holder.nameView.setText(data.getName());
	        // The image may arrive later; the progress bar is passed along so it can show loading.
	        imageLoader.displayImage(data.getThumbUrl(), holder.thumbView, holder.progressBar);
		}
		
        return vi;
    }
}
