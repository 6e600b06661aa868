/*
 * Moves one download through AsyncTask's stages, sharing state in its fields. onPreExecute makes
 * the folder, takes the wake lock and creates the notification builder. doInBackground posts the
 * first notification, streams the response into the file and publishes progress each time the
 * whole percent changes. onProgressUpdate turns each percent into a label and a remaining-time
 * estimate. onPostExecute releases the lock and shows either the error text or a success
 * notification that opens MainActivity on the file. Only urls[0] is used, so execute takes one
 * URL.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into basePath/fileName (the fragment's fileName when the task is made) and
 * reports progress in a notification whose id is the URL's hashCode. A partial wake lock is held
 * from onPreExecute until onPostExecute, or onCancelled for a cancelled task.
 */
class GifBinDownloadTask
        extends AsyncTask<String, Integer, String> {

    /**
     * Supplies basePath, notificationManager and the activity. basePath is read again at each
     * stage rather than copied, unlike fileName.
     */
    private final GifBinWebFragment fragment;
    private PowerManager.WakeLock wakeLock;
    private Context context;
    /**
     * Set in doInBackground and reused by every later notify, so all updates replace the same
     * notification.
     */
    private int notificationId;
    private NotificationCompat.Builder mBuilder;
    /**
     * The last published percent, used in the remaining-time estimate.
     */
    private int downloadedPercent = 0;
    /**
     * Running total of the time between progress updates.
     */
    private long elapsedMillis = 0;
    private long lastUpdateMillis = 0;
    String remainingText;
    private final String fileName;

    public GifBinDownloadTask(GifBinWebFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        // Suffix for the remaining-time text, read once here.
        remainingText = context.getString(R.string.text_remaining);
        // Kept here: a later tap sets the fragment's fileName before this task has used it.
        fileName = fragment.fileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // make sure we have the proper destination folder created
        File directory = new File(fragment.basePath);
        // mkdir creates only the last path segment, so the parent of basePath must already exist.
        // If it fails, the task is cancelled.
        if (!directory.exists() && !directory.isDirectory()) {
            if (!directory.mkdir())
                cancel(true);
        }
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // This lock is released in onPostExecute, or in onCancelled.
        wakeLock.acquire();
        // getActivity is read here, so the fragment must be attached when the task starts.
        mBuilder = new NotificationCompat.Builder(fragment.getActivity());
        // first call to updateProgress
        downloadedPercent = 0;
        // elapsedMillis is built from gaps measured from this moment.
        lastUpdateMillis = System.currentTimeMillis();
    }

    @Override
    protected String doInBackground(String... urls) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        // The click listener cancels this same id for an already downloaded file.
        notificationId = urls[0].hashCode();
        // The file name is the notification title, and "0%" starts the percent label.
        mBuilder.setContentTitle(fileName).setContentInfo("0%").setContentText(context.getString(R.string.text_download_in_progress)).setSmallIcon(R.drawable.stat_sys_download);
        // Max 0 and progress 0 with indeterminate off show no bar until the first percent arrives.
        mBuilder.setProgress(0, 0, false);
        // Issues the notification
        fragment.notificationManager.notify(notificationId, mBuilder.build());
        // The ticker is set after the first notify, so it applies only to notifications issued by
        // later updates.
        mBuilder.setTicker(context.getString(R.string.text_download_started));
        try {
            // Download URL.
            URL url = new URL(urls[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-null return is error text shown by onPostExecute; null means the file was
                // written.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // The path is basePath, "/" and the name captured at construction; FileOutputStream
            // replaces any existing file with that name.
            output = new FileOutputStream(fragment.basePath + "/"
                    + fileName);
            byte data[] = new byte[4096];
            // A float total makes total / fileLength a fraction; with ints the division would give
            // 0 until the last byte.
            float total = 0;
            int count;
            // Starting at -1 means the first percent computed, even 0, is published.
            int previousPercent = -1;
            int percent = -1;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // A cancelled task gets onCancelled instead of onPostExecute, so this null is
                    // not taken as success. The finally block still closes the streams and
                    // disconnects.
                    input.close();
                    return null;
                }
                total += count;

                // publishing the progress....
                if (fileLength > 0) {// only if a total length is available
                    // Example: 2048 of 8192 bytes gives 25. Progress is published only when the
                    // whole percent changes, so there are at most 101 updates. With an unknown
                    // length (-1) there are none.
                    percent = (int) ((total / fileLength) * 100);
                    if (previousPercent != percent) {
                        publishProgress(percent);
                    }
                    previousPercent = percent;
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or a write error, becomes the error text. The
            // finally block still closes both streams and disconnects.
            return e.toString();
        } finally {
            try {
                // Errors while closing are ignored, so they do not replace the result already
                // chosen.
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // onPostExecute treats null as success: the file was written.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        //called every time you use publishProgress()
        //handle notifications for progress
        updateNotificationProgress(progress[0]);
    }

    private void updateNotificationProgress(int newProgress) {
        downloadedPercent = newProgress;
        mBuilder.setContentInfo(String.valueOf(downloadedPercent) + "%");
        mBuilder.setProgress(100, downloadedPercent, false);
        long currentTimeMillis = System.currentTimeMillis();
        long diffMillis = currentTimeMillis - lastUpdateMillis;
        // lastUpdateMillis moves forward at the end of each update, so this sum is the time since
        // onPreExecute. The +1 in the divisor below keeps it above zero at 0%.
        elapsedMillis += diffMillis;
        // This scales the time spent per percent to what is left. Example: 20000 ms elapsed at 19%
        // gives 20000 / 20 = 1000, times 82, so 82000 ms, shown as 01:22.
        long remainingMillis = (elapsedMillis / (downloadedPercent+1)) * (100 - downloadedPercent + 1);
        mBuilder.setContentText(formatRemaining(remainingMillis));
        // Issues the notification
        fragment.notificationManager.notify(notificationId, mBuilder.build());
        lastUpdateMillis = currentTimeMillis;
    }

    private String formatRemaining(long remainingMillis) {
        // Minutes wrap at 60, so hours are dropped: 3700000 ms shows as 01:40.
        int secs = (int) (remainingMillis / 1000) % 60;
        // "%02d" pads both fields to two digits, so 5000 ms shows as 00:05.
        int mins = (int)((remainingMillis / (1000*60)) % 60);
        return String.format("%02d", mins) +
                ":" + String.format("%02d", secs) + " min " + remainingText;
    }

    @Override
    protected void onPostExecute(String result) {
        // This runs for both success and error, and the final notify below is always issued.
        wakeLock.release();
        // setProgress(0, 0, false) removes the bar, and auto-cancel lets a tap dismiss the
        // notification.
        mBuilder.setContentText(context.getString(R.string.text_download_complete)).setProgress(0, 0, false).setAutoCancel(true);
        if (result != null)
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
        else {
            // We don't want to autoplay the file if user has navigated away from the app.
            if (fragment.getActivity() != null) {
                // We set the filename so we don't have to rescan directory, listeners will search for it in cache.
                // This way when the scan is done maybe we don't have to rescan again.
                Bundle bundle = new Bundle();
                // These are the same basePath and filename keys that GifBinItemClickListener sends
                // for a file already on disk.
                bundle.putString("basePath", fragment.basePath);
                bundle.putString("filename", fileName);
                // Scan for the downloaded file
                File newFile = new File(fragment.basePath + "/" + fileName);
                // The scan adds the new file to the media store, so MediaStore queries can find
                // it.
                fragment.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                Toast.makeText(context, R.string.app_alert_downloaded, Toast.LENGTH_LONG).show();

                // A clock-based request code keeps each download's PendingIntent distinct. The int
                // cast keeps only the low 32 bits of the millisecond count.
                int requestID = (int) System.currentTimeMillis();

                // Creates new Intent to open the main activity

                Intent launchIntent = new Intent(fragment.getActivity().getApplicationContext(), MainActivity.class);
                // MainActivity receives basePath and filename under "show_downloaded_gif".
                // SINGLE_TOP reuses the activity when it is already on top.
                launchIntent.putExtra("show_downloaded_gif", bundle);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // With FLAG_CANCEL_CURRENT, any matching earlier PendingIntent is dropped and a
                // new one is made carrying these extras.
                PendingIntent pIntent = PendingIntent.getActivity(fragment.getActivity().getApplicationContext(), requestID, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
                // Set the intent that will fire when the user taps the notification
                mBuilder.setContentIntent(pIntent);
                // Replaces the downloading icon set in doInBackground. Only a successful download
                // with the activity still present reaches this line.
                mBuilder.setSmallIcon(R.drawable.stat_sys_download_anim0);
            }
        }
// Final notification set and issues the notification
        fragment.notificationManager.notify(notificationId, mBuilder.build());
    }

    @Override
    protected void onCancelled() {
        // Only the lock is released here; the notification keeps its last progress state.
        wakeLock.release();
    }

}
