package com.norlarel.android.giftovideo.lazyloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

import de.haraldhenning.gif.GifImageView;

import java.util.List;

/**
 * Lazy loading implementation of an ArrayAdapter to view GIF images
 * attached on the Giphy.com web site. When the end of the page is reached
 * in a scrolling list implementation, the next set of GIF items and related
 * summary description metadata is requested.
 */
public class GiphyListAdapter extends ArrayAdapter {

	/**
	 * From the context this adapter was constructed with.
	 */
	private LayoutInflater inflater = null;
	public GifLoader  imageLoader;
	private boolean         showTitle;
	private boolean         useGifUrl = false; // Show the full GIF instead of the preview
	private int         layoutId = R.layout.row_giphy_anim;
	private GiphyListener listener;
	
	// Things to ignore or be aware of.
	private int loadThreshold = 50;
	
	private static boolean debug = false;
	
	public GiphyListAdapter(Context context, boolean useGifUrl) {
		// getView here inflates layoutId and does not use this resource.
		super(context, R.layout.row_gbw);
		
		this.useGifUrl = useGifUrl;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application context keeps the loader from holding on to the calling activity.
		imageLoader = new GifLoader(context.getApplicationContext());
	}
	
    /**
     * Establishes event listening interface for Giphy data fetching
     * @param listener
     */
    public void setListener(GiphyListener listener) {
        this.listener = listener;
    }
    
	/**
	 * Adds a list of items to the list
	 * @param items list of GiphyObjects
	 */
	public void addItems(List items) {
		if(items==null)
			return;
		
		addAll(items);
	}
	
	/**
	 * Set the adapter to present item titles or not 
	 * @param showTitle
	 */
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		notifyDataSetChanged();
	}
	
	/**
	 * Set whether to display the full GIF or its preview
	 * @param useGifUrl
	 */
	public void setUseGifUrl(boolean useGifUrl) {
		this.useGifUrl = useGifUrl;
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the image cache used.
	 */
	public void clearCache() {
		if(imageLoader!=null)
			imageLoader.clearCache();
	}
	
	// Inherited mthods from ListAdapter

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View        vi = convertView;
        
        // Build view if first initialization otherwise reuse
        if(vi==null) {
            // Inflated without a parent, so layout params on the XML root are not applied.
            vi = inflater.inflate(layoutId, null);
            GiphyViewHolder holder = new GiphyViewHolder();
            holder.titleView     = (TextView) vi.findViewById(R.id.name); // name
            holder.gifView     = (GifImageView)vi.findViewById(R.id.thumb); // animation
            holder.progressBar  = (ProgressBar)vi.findViewById(R.id.progressBar); // preload hook
            
            vi.setTag(holder);
        }
        
		// Fires every time this row is bound, e.g. position 14 of 20 items. The listener must be
		// set before the first getView.
		if(position==(getCount()-6)) {
			// scroll threshold before last 6 items
			listener.onNearEnd();
		}
        // Fill/rebind the data as required
        if(position<getCount()) {
	        GiphyViewHolder holder = (GiphyViewHolder)vi.getTag();
	        
	        GiphyObject data = (GiphyObject)getItem(position);
	        
	        // Setup the view
	        if(position>loadThreshold) {
	        	// Moves in steps of 50, so onPageThreshold fires at positions 51, 101, 151 and so
	        	// on, once each per adapter.
	        	loadThreshold += 50;
	        	listener.onPageThreshold();
	        }
	        
	        // The two URLs are separate cache keys, so toggling useGifUrl loads each row again.
	        String gifUrl = useGifUrl ? data.gifUrl:data.previewUrl;
	        
	        holder.titleView.setText(data.title);
	        holder.titleView.setVisibility(showTitle ? View.VISIBLE:View.GONE);
	        imageLoader.display(gifUrl, holder.gifView, holder.progressBar);
		}
		
        return vi;
    }
}
