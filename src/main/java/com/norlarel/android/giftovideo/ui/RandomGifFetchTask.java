package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norlarel.android.giftovideo.lazyloading.GifLoader;
import com.norlarel.android.giftovideo.lazyloading.GiphyObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The async task to display the random gif banner on top of the Grid View
 */
class RandomGifFetchTask extends AsyncTask<String, Integer, String> {
    /**
     * The fetched data is written into owner.randomGif on the background thread and read back in
     * showRandomGif.
     */
    final GiphyFragment owner;

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void showRandomGif(String result) {
        // A failed fetch leaves randomGif as it was: null until a first fetch has succeeded
        if (owner.randomGif != null) {
            owner.randomGifName.setText(owner.randomGif.title);
            new GifLoader(context).display(owner.randomGif.gifUrl, owner.randomGifView, owner.randomGifProgress);
        }
        owner.swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(String result) {
        showRandomGif(result);
    }

    private static final int DATA_CHUNK_SIZE = 4096;
    /**
     * Built once per task from the static key query, so the key must be set before the task is
     * constructed.
     */
    private String randomGifUrl = "https://api.giphy.com/v1/gifs/random?" + GiphyFragment.apiKeyQuery;

    private Context context;

    public RandomGifFetchTask(GiphyFragment giphyFragment, Context context2) {
        owner = giphyFragment;
        context = context2;
    }

    @Override
    protected String doInBackground(String... sources) {
        return downloadGifInfo(sources);
    }

    /**
     * Gets the JSON data object from Giphy.com and displays it in the header area
     *
     * @param sources Not used
     * @return always null
     */
    protected String downloadGifInfo(String... sources) {
        // The query part holds the api key, so it is left out of the log
        if (GiphyFragment.debugEnabled) Log.d("GiphyFragment", "downloadGifSources --> " + randomGifUrl.substring(0, randomGifUrl.indexOf('?')));

        InputStream is = null;

        try {
            URL url = new URL(randomGifUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
            // Timeouts of 10 s for reading and 15 s for connecting make a stalled request end in
            // an IOException, caught below.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // The code is only logged. For error statuses getInputStream throws, which lands in
            // the IOException catch.
            int response = conn.getResponseCode();
            if (GiphyFragment.debugEnabled) Log.d("GiphyFragment", "The response is: " + response);
            is = conn.getInputStream();

            // Convert the InputStream into a string
            String result = readStream(is);
            JSONObject jsonObject = new JSONObject(result).getJSONObject("data");

            // Replaced only after the "data" object has parsed. A missing field after this line
            // leaves a partly filled object.
            owner.randomGif = new GiphyObject();

            owner.randomGif.id = jsonObject.getString("id");
            owner.randomGif.slug = jsonObject.getString("id");

            owner.randomGif.url = jsonObject.getString("url");
            owner.randomGif.gifUrl = jsonObject.getString("image_url");
            owner.randomGif.originalUrl = jsonObject.getString("image_original_url");

            owner.randomGif.previewWidth = jsonObject.getInt("image_width");
            owner.randomGif.previewHeight = jsonObject.getInt("image_height");
            owner.randomGif.mp4Size = jsonObject.getInt("image_frames");

            owner.randomGif.webpUrl = jsonObject.getString("image_mp4_url");

            //The original title is not a property in the JSON response so we parse it from the url
            String urlTitle = owner.randomGif.url;
            int slashIndex = urlTitle.lastIndexOf("/");
            int index = slashIndex + 1;
            // For ".../gifs/funny-cat-abc123" with slug "abc123", index points after the last '/'
            // and lastIndex at the dash, giving "funny-cat".
            int lastIndex = urlTitle.lastIndexOf(owner.randomGif.slug) - 1;
            // A URL with no title part, e.g. ".../gifs/abc123", gives lastIndex below index, so
            // the slug is used as the title.
            String title = lastIndex <= index ? owner.randomGif.slug : urlTitle.substring(index, lastIndex);
            owner.randomGif.title = title;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always returns null. The outcome is carried only by owner.randomGif.
        return null;
    }

    //Converts the binary response into a readable string
    public String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[DATA_CHUNK_SIZE];
        // Copies 4096-byte chunks until read returns -1 at end of stream.
        for (int readBytes = 0; (readBytes = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, readBytes);
        }
        // Decodes the bytes with the platform default charset.
        return out.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
