/*
 * Runs one GIF download as an AsyncTask. onPreExecute makes the download folder, takes a partial
 * wake lock and creates the notification builder. doInBackground streams the URL into gifDirectory
 * under the gif's title and publishes whole-percent progress. onProgressUpdate refreshes the
 * notification with a remaining-time estimate, and onPostExecute or onCancelled releases the wake
 * lock. One builder and one notification id, the URL's hash, carry every update, so all posts for
 * a download replace each other.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.lazyloading.GiphyObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The async task that downloads the gif file and shows its progress in a notification
 */
class GiphyDownloadTask extends AsyncTask<String, Integer, String> {
    private static final int BUFFER_SIZE = 4096;
    /**
     * Supplies notificationManager, gifDirectory and getActivity, which the task reads from both
     * the worker and the UI thread.
     */
    final GiphyFragment owner;
    /**
     * Its title names both the notification and the saved file, with .gif appended.
     */
    GiphyObject gif;
    /**
     * Held from onPreExecute until showDownloadResult, or onCancelled for a cancelled task, so the
     * CPU keeps running during the download.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * One builder serves the whole download, so settings made earlier, such as the ticker, stay on
     * every later notify.
     */
    private NotificationCompat.Builder notificationBuilder;
    private Context context;
    private int lastProgress = 0;
    private long lastMillis = 0l;
    /**
     * Set in downloadGif and reused by updateProgress and showDownloadResult, so every post
     * replaces the same notification.
     */
    private int notificationId;

    String remainingText;

    public GiphyDownloadTask(GiphyFragment giphyFragment, Context context, GiphyObject object) {
        owner = giphyFragment;
        this.context = context;
        gif = object;
        // Loaded once and appended after the time in every progress line.
        remainingText = context.getString(R.string.text_remaining);
    }

    @Override
    protected String doInBackground(String... gifUrl) {
        // Runs off the UI thread; its return value goes to onPostExecute unless the task was
        // cancelled.
        return downloadGif(gifUrl);
    }

    //Downloads the file into the gif directory and returns an error message or null
    protected String downloadGif(String... urls) {

        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;

        // The notification id is the hash of the download URL, so all updates for one URL replace
        // the same notification.
        notificationId = urls[0].hashCode();
        // notificationBuilder is created in onPreExecute, which runs before this method.
        notificationBuilder.setContentTitle(gif.title)
                .setContentInfo("0%")
                .setContentText(context.getString(R.string.text_download_in_progress))
                .setSmallIcon(R.drawable.stat_sys_download);
        // A zero maximum with indeterminate false shows no progress bar until the first progress
        // update.
        notificationBuilder.setProgress(0, 0, false);
        owner.notificationManager.notify(notificationId, notificationBuilder.build());

        // Set after the first notify, so the ticker goes out with the progress updates and the
        // final post.
        notificationBuilder.setTicker(context.getString(R.string.text_download_started));

        String gifFileName = gif.title + ".gif";
        // The title must be a bare file name. One with a path separator is rejected before any
        // connection opens.
        if (!new File(gifFileName).getName().equals(gifFileName)) {
            return "Invalid file name: " + gifFileName;
        }

        try {
            URL url = new URL(urls[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Any status other than 200 becomes the error text shown in the toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // This message becomes the toast text, and nothing is written to disk.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // getContentLength returns -1 when the length is unknown, and then no progress is
            // published.
            int fileLength = connection.getContentLength();

            inputStream = connection.getInputStream();
            // FileOutputStream replaces any file already at this path.
            outputStream = new FileOutputStream(owner.gifDirectory + "/" + gifFileName);

            byte data[] = new byte[BUFFER_SIZE];
            // A float total makes total / fileLength a fraction; integer division would stay 0
            // until the last chunk.
            float total = 0;
            int count = 0;
            // Starting at -1 makes the first chunk publish even when it rounds to 0%.
            int currentProgress = -1;

            while ((count = inputStream.read(data)) != -1) {

                // Checked once per 4096-byte chunk. The streams are closed in finally either way.
                if (isCancelled()) {
                    inputStream.close();
                    // After a cancel, onCancelled runs instead of onPostExecute, so no result
                    // toast is shown.
                    return null;
                }

                total += count;

                if (fileLength > 0) {
                    // For example, 2048 bytes of 8192 gives 25.
                    int progress = (int) (total / fileLength * 100);
                    // Published only when the whole percent changes, which keeps notification
                    // updates to about 100.
                    if (progress != currentProgress) {
                        publishProgress(progress);
                    }
                    currentProgress = progress;
                }

                outputStream.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, including one opening the output file, becomes the returned message.
            return e.toString();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // null is the success signal that showDownloadResult checks.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(String result) {
        showDownloadResult(result);
    }

    @Override
    protected void onCancelled() {
        // The cancel path's only cleanup; the notification keeps its last progress.
        wakeLock.release();
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
        // AsyncTask delivers this on the UI thread, and only the first value is used.
        updateProgress(values[0]);
    }

    private long elapsedMillis = 0l;

    /**
     * Executes when the progress is ready to be updated with the current values
     * @param currentProgress the download progress in percent
     */
    private void updateProgress(int currentProgress) {
        lastProgress = currentProgress;
        notificationBuilder.setContentInfo(String.valueOf(currentProgress) + "%");
        notificationBuilder.setProgress(100, currentProgress, false);

        long actualMillis = System.currentTimeMillis();
        // lastMillis starts in onPreExecute, so elapsedMillis adds up the time since the task
        // began.
        long millisPassed = actualMillis - lastMillis;
        elapsedMillis += millisPassed;

        // Integer arithmetic: 10000 ms elapsed at 24% gives 10000 / 25 = 400, times 77 = 30800 ms,
        // shown as 00:30.
        long millisDiff = elapsedMillis / (currentProgress + 1) * (100 - currentProgress + 1);

        long remaining = millisDiff;
        notificationBuilder.setContentText(formatRemainingTime(remaining));

        owner.notificationManager.notify(notificationId, notificationBuilder.build());
        lastMillis = actualMillis;
    }

    /**
     * Formats the remaining estimated time to be displayed in the notification
     * @param millis remaining estimated time
     * @return the formatted timespan string
     */
    private String formatRemainingTime(long millis) {
        // For example, 125000 ms gives "02:05". Minutes wrap at 60, so 3725000 ms also shows
        // "02:05".
        int seconds = (int) (millis / 1000) % 60;
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        String time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        return time + " min " + remainingText;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        File outputFile = new File(owner.gifDirectory);
        // mkdir creates only the last directory level. If it fails, the task is cancelled before
        // doInBackground runs.
        if (!outputFile.exists() && !outputFile.isDirectory()) {
            if (!outputFile.mkdir()) {
                // cancel(true) still lets the rest of this method run, so the wake lock below is
                // taken and onCancelled has one to release.
                cancel(true);
            }
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU on while the screen is allowed to turn off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        wakeLock.acquire();

        // Built here on the UI thread, before doInBackground first uses it.
        notificationBuilder = new NotificationCompat.Builder(owner.getActivity());
        lastProgress = 0;
        lastMillis = System.currentTimeMillis();
    }

    /**
     * Shows the results in the notification bar when the download has finished
     * @param result the error message, or null when the download succeeded
     */
    protected void showDownloadResult(String result) {
        // This runs only for tasks that were not cancelled, so together with onCancelled the lock
        // is released once.
        wakeLock.release();
        // These settings apply to both outcomes; only the toast differs, and only success adds a
        // content intent.
        notificationBuilder.setContentText(context.getString(R.string.text_download_complete))
                .setProgress(0, 0, false)
                .setAutoCancel(true);
        if (result != null) {
            // An error shows only as this toast plus the final notification.
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
        } else {
            // The success path needs owner.getActivity() to be non-null. Otherwise only the final
            // notification below is posted.
            if (owner.getActivity() != null) {
                Bundle bundle = new Bundle();
                // Same basePath and filename keys described for OnDownloadedGifSelectedListener.
                bundle.putString("basePath", owner.gifDirectory);
                bundle.putString("filename", gif.title + ".gif");

                //Gets the file and tells the media scanner to scan it
                File gifFile = new File(owner.gifDirectory + "/" + gif.title + ".gif");
                // The media scanner broadcast makes the new file visible to gallery apps.
                owner.getActivity().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(gifFile)));

                Toast.makeText(context, R.string.app_alert_downloaded, Toast.LENGTH_LONG).show();

                // The current time gives each PendingIntent its own request code, so every
                // download notification opens its own file.
                int uniqueId = (int) System.currentTimeMillis();

                Intent intent = new Intent(owner.getActivity().getApplicationContext(), MainActivity.class);
                // The bundle travels under show_downloaded_gif, the extra this notification's
                // intent carries to MainActivity.
                intent.putExtra("show_downloaded_gif", bundle);
                // SINGLE_TOP lets a MainActivity already on top receive the intent instead of
                // starting another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pIntent = PendingIntent.getActivity(owner.getActivity().getApplicationContext(),
                        uniqueId,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.setContentIntent(pIntent);
            }
        }

        // This icon replaces the download icon for both the success and the error result.
        notificationBuilder.setSmallIcon(R.drawable.stat_sys_download_anim0);
        // Same id as the progress posts, so this replaces the progress notification.
        owner.notificationManager.notify(notificationId, notificationBuilder.build());
    }

}
