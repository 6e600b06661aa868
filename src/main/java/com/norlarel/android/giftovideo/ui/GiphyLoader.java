package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.norlarel.android.giftovideo.lazyloading.GiphyObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader that pages through Giphy results. Each successful download moves offset forward by the
 * number of items returned, so the next load continues after them.
 */
public class GiphyLoader extends AsyncTaskLoader {

    /**
     * Start position for the next request. It begins at 0 and is reset to 0 in onReset() only when a
     * list is cached.
     */
    private int offset;
    private List items;
    private int pageSize;

    @Override
    public void onCanceled(Object o) {
        onResultsCanceled((List) o);
    }

    @Override
    public void deliverResult(Object o) {
        setResults((List) o);
    }

    @Override
    public Object loadInBackground() {
        return this.fetchGifs();
    }

    public GiphyLoader(Context context) {
        super(context);
        this.offset = 0;
        this.pageSize = 25;
    }

    /**
     * Loads search results, or trending gifs when there is no search query, from Giphy
     *
     * @return gif list
     */
    public List fetchGifs() {

        // Starts empty, so an IOException or JSONException returns an empty list rather than null.
        List gifSources = new ArrayList();

        try {
            if (GiphyFragment.searchQuery != "") {

                String url = "https://api.giphy.com/v1/gifs/search" +
                        "?q=" + GiphyFragment.searchQuery +
                        "&offset=" + String.valueOf(offset) + "&" +
                        GiphyFragment.apiKeyQuery;

                // downloadGifs advances offset, so each call asks for the page after the previous
                // one.
                gifSources = downloadGifs(url);

            } else {

                String url = "https://api.giphy.com/v1/gifs/trending" +
                        "?offset=" + String.valueOf(offset) + "&" +
                        GiphyFragment.apiKeyQuery;

                gifSources = downloadGifs(url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gifSources;
    }

    /**
     * Stores the list and passes it to super.deliverResult only when isStarted() is true. The previous list is
     * captured before it is overwritten so it can go to releaseResults afterwards.
     */
    public void setResults (List items)
    {
        if (isReset()) {
            if (items != null) {
                releaseResults(items);
            }
        }

        // Before setting the current items field we capture it in
        // a temporary field.
        List oldItems = this.items;

        // We are now free to store the incoming list as the new
        // list of items.
        this.items = items;

        if (isStarted()) {
            super.deliverResult(items);
        }

        // When onStartLoading() passes the cached list back in, oldItems is that same list and it reaches
        // releaseResults again.
        if (oldItems != null) {
            releaseResults(oldItems);
        }
    }

    @Override
    protected void onStartLoading() {
        // Did the last load produce any data?
        if (this.items != null) {
            // If so lets send it to the client.
            this.setResults(this.items);
        }

        // Do a refresh if something has changed or if there is no data yet.
        if (takeContentChanged() || this.items == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // This is probably a good place to cancel an ongoing load.
        cancelLoad();
    }

    /**
     * Hands the list to super.onCanceled first, then to releaseResults.
     */
    public void onResultsCanceled(List items) {
        super.onCanceled(items);
        releaseResults(items);
    }

    /**
     * Clears the cached list and offset together, so the next load starts again from the first
     * result.
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Stop the loader if it is running.
        onStopLoading();

        // Release any resources.
        if (this.items != null) {
            this.releaseResults(this.items);
            this.items = null;
            this.offset = 0;
        }
    }

    /**
     * Hook for releasing a list that is no longer current. It does nothing here.
     */
    protected void releaseResults(List oldItems) {
        // Nothing to release.
    }

    /**
     * Download gif sources from Giphy API
     *
     * @return gif list
     * @throws IOException
     * @throws JSONException
     */
    private List downloadGifs(String url) throws IOException, JSONException {

        if (GiphyFragment.debugEnabled) Log.d("GiphyFragment", "downloadGifSources --> " + url);

        List gifSources = new ArrayList();

        InputStream inputStream = null;

        try {
            URL urlCon = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlCon.openConnection();

            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");

            // Reads time out after 10 s and connecting after 15 s, each raising an IOException.
            conn.setReadTimeout( 10000 /* milliseconds */ );
            conn.setConnectTimeout( 15000 /* milliseconds */ );
            conn.setRequestMethod( "GET" );
            conn.setDoInput( true );
            // Starts the connection
            conn.connect();
            // The status is only logged. For an error status getInputStream throws IOException,
            // which fetchGifs catches.
            int response = conn.getResponseCode();
            if (GiphyFragment.debugEnabled) Log.d("GiphyFragment", "The response is: " + response);

            inputStream = conn.getInputStream();

            String json = readStream(inputStream);

            JSONObject jsonObj = new JSONObject(json);

            // A missing "data" array, or a missing id, url or image in one entry, throws
            // JSONException and discards the whole page. The other keys may be missing.
            JSONArray data = jsonObj.getJSONArray("data");

            for (int index = 0; index < data.length(); index++) {

                JSONObject jsonSource = data.getJSONObject(index);

                GiphyObject src = new GiphyObject();

                src.id          = jsonSource.getString("id");
                src.slug        = jsonSource.getString("id");
                src.url         = jsonSource.getString("url");
                src.bitlyUrl    = jsonSource.optString("bitly_url");
                src.embedUrl    = jsonSource.optString("embed_url");
                src.sourceUrl   = jsonSource.optString("source");
                src.trendingDate = jsonSource.optString("trending_datetime");
                src.importDate = jsonSource.optString("import_datetime");
                src.username = jsonSource.optString("username");
                src.rating = jsonSource.optString("rating");
                src.type = jsonSource.optString("type");
                src.contentUrl = jsonSource.optString("content_url");
                src.stillUrl = jsonSource.getJSONObject("images").getJSONObject("original_still").getString("url");

                JSONObject images =  jsonSource.getJSONObject("images");

                JSONObject downsized =  images.getJSONObject("downsized");

                src.gifUrl     = downsized.getString("url");
                src.width      = downsized.getInt("width");
                src.height     = downsized.getInt("height");
                src.size       = downsized.optInt("size");

                JSONObject preview =  images.getJSONObject("downsized_still");

                src.previewUrl  = preview.getString("url");
                src.previewWidth  = preview.getInt("width");
                src.previewHeight = preview.getInt("height");

                JSONObject original =  images.getJSONObject("original");

                // The original's mp4 has the original's size
                src.originalUrl  = original.getString("url");
                src.originalWidth  = original.optInt("width");
                src.originalHeight  = original.optInt("height");
                src.frameCount = original.optInt("frames");
                src.mp4Size = original.optInt("mp4_size");
                src.webpUrl = original.optString("webp");

                JSONObject thumbnail =  images.getJSONObject("original_still");

                src.thumbnailUrl = thumbnail.getString("url");


                // Takes the title from the URL text between the last '/' and the character before
                // the slug. For "x/cat-ab" with slug "ab", indexStart is 2 and indexEnd is 5,
                // giving "cat".
                String StrUrl = src.url;
                int indexStart = StrUrl.lastIndexOf("/") + 1;
                int indexEnd = StrUrl.lastIndexOf(src.slug) - 1;

                // Falls back to the slug when it is not in the URL (indexEnd becomes -2) or
                // directly follows the slash.
                if (indexEnd <= indexStart) {
                    src.title = src.slug;
                } else {
                    src.title = StrUrl.substring(indexStart, indexEnd);
                }

                gifSources.add(src);
            }

            JSONObject pagination =  jsonObj.getJSONObject("pagination");
            int count = pagination.getInt("count");
            int currOffset = pagination.getInt("offset");

            if (GiphyFragment.debugEnabled) Log.d("GiphyFragment", "Giphy request count --> " + count);
            if (GiphyFragment.debugEnabled) Log.d("GiphyFragment", "Giphy request offset --> " + currOffset);
            if (GiphyFragment.debugEnabled) Log.d("GiphyFragment", "GiphyFragment offset --> " + offset);

            // Advances by the count the server reports, not by pageSize. The server's own offset
            // is only logged.
            offset += count;

        } finally {
            // Closes the stream even when parsing throws.
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return gifSources;
    }

    /**
     * Reads an InputStream and converts it to a String.
     * @param stream
     * @return String result our InputStream
     * @throws IOException
     */
    public String readStream(InputStream stream) throws IOException {
        // Reads until end of stream in 4096-byte chunks. An empty stream gives "". toString
        // decodes with the platform default charset.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count = -1;
        while((count = stream.read(data)) != -1)
            bos.write(data, 0, count);
        return bos.toString();
    }
}
