package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.norlarel.android.giftovideo.lazyloading.GbwItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fetches one page of gifbin thumbnails per load. The page counter advances after every fetch, so
 * repeated loads on one instance walk through pages 1, 2, 3 and on.
 */
public class GifSourceLoader extends AsyncTaskLoader<List> {

    private static final String LOG_TAG = "GifBinWebFragment";

    private List gifs;
    private int page = 1;

    @Override
    public void onCanceled(List gifs) {
        onGifsCanceled(gifs);
    }

    @Override
    public void deliverResult(List gifs) {
        deliverGifs(gifs);
    }

    @Override
    public List loadInBackground() {
        return fetchGifs();
    }

    public GifSourceLoader(Context context) {
        super(context);

        page = 1;
    }

    /**
     * This is where the bulk of our work is done.  This function is called in a
     * background thread and should generate a new set of data to be published
     * by the loader.
     */
    public List fetchGifs() {
        List<GbwItem> gifBinItemList = new ArrayList<GbwItem>();
        String query = "";
        try {
            // Check if searching
            if (GifBinWebFragment.searchQuery != "") {
                // Search query
                String gifBinPage = "http://www.gifbin.com/search/"+GifBinWebFragment.searchQuery+"/"+GifBinWebFragment.sortPath+(String.valueOf(page++));
                gifBinItemList = downloadGifSources(gifBinPage);
            } else {
                query = "http://www.gifbin.com/thumbs/"+GifBinWebFragment.sortPath+(String.valueOf(page++));
                gifBinItemList = downloadGifSources(query);
            }
        } catch (IOException e) {
            // An IOException yields an empty list, and the page number is still consumed. Other
            // exceptions propagate.
            e.printStackTrace();
        }
        return gifBinItemList;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    public void deliverGifs(List gifs) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (gifs != null) {
                releaseGifs(gifs);
            }
        }
        // The previous list is replaced before delivery and passed to releaseGifs afterwards,
        // which does nothing here.
        List oldGifs = this.gifs;
        this.gifs = gifs;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client.  The superclass method does this for us.
            super.deliverResult(gifs);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldGifs != null) {
            releaseGifs(oldGifs);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {
        if (gifs != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverGifs(gifs);
        }

        if(takeContentChanged()  || gifs == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    public void onGifsCanceled(List gifs) {
        // Call super first because it does the real work.
        super.onCanceled(gifs);
        releaseGifs(gifs);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        super.onReset();

        // Ensure the loader has been stopped.
        onStopLoading();

        // At this point we can release the resources associated with 'apps'.
        if (gifs != null) {
            releaseGifs(gifs);
            gifs = null;
            page=1;
        }
    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void releaseGifs(List oldGifsList) {
        // At this point we can release the resources associated with 'apps'
        // if needed.
    }

    private List downloadGifSources(String gifSource)
            throws IOException {
        if(GifBinWebFragment.debugEnabled) {
            Log.d(LOG_TAG, "downloadGifSources --> " + gifSource);
        }
        List<GbwItem> gifs = new ArrayList<GbwItem>();
        InputStream inStream = null;
        try {
            URL url = new URL(gifSource);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            String userAgent = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; " +
                             "en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2";
            conn.setRequestProperty("User-Agent", userAgent);
            // The timeouts are 15 s to connect and 10 s for each read. The response code is only
            // logged. For error statuses getInputStream throws IOException, so fetchGifs returns
            // an empty list.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();
            if(GifBinWebFragment.debugEnabled) Log.d(LOG_TAG, "The response is: " + response);
            inStream = conn.getInputStream();
            String htmlStr = readStream(inStream);

            Document doc = Jsoup.parse(htmlStr);
            // Only the first element with class "thumbs" is read. An li without an element with
            // class "text" or one with style exactly "text-align:center", such as an ad, is
            // skipped; any other li must hold an img.
            Elements mainContent = doc.getElementsByClass("thumbs");
            if (mainContent != null && mainContent.size() > 0) {
                Element ul = mainContent.get(0);
                Elements li = ul.getElementsByTag("li");
                Elements imgs;
                for (Element liElem : li) {
                    if (liElem.getElementsByClass("text").isEmpty()
                            || liElem.getElementsByAttributeValue("style","text-align:center").isEmpty()) {
                        continue;
                    }
                    imgs = liElem.getElementsByTag("img");
                    String src = "http://www.gifbin.com"+imgs.get(0).attr("src");
                    // The full-size URL is the thumbnail URL with its first "tn_" removed, e.g.
                    // ".../tn_cat.gif" becomes ".../cat.gif".
                    int startIndex = src.indexOf("tn_");
                    String imgUrl = src.substring(0,startIndex)+src.substring(startIndex+3);
                    String text = liElem.getElementsByClass("text").get(0).text();
                    String name = liElem.getElementsByAttributeValue("style","text-align:center").get(0).text();
                    GbwItem gbwItem = new GbwItem(getContext(),text,name,src,imgUrl);
                    gifs.add(gbwItem);
                    if(GifBinWebFragment.debugEnabled) {
                        Log.d(LOG_TAG, "downloadGifSources GIFBinImage Data: "+gbwItem.getText()+" URL: "+gbwItem.getUrl());
                    }
                }
            }

        } finally {
            // Close the stream.
            if (inStream != null) {
                inStream.close();
            }
        }
        return gifs;
    }

    // Reads an InputStream and converts it to a String.
    public String readStream(InputStream stream) throws IOException  {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        byte chunk[] = new byte[4096];
        int size;
        while (-1 != (size = stream.read(chunk))) {
            writer.write(chunk, 0, size);
        }
        // toString decodes with the platform default charset, and the whole page is held in
        // memory.
        return writer.toString();
    }

}
