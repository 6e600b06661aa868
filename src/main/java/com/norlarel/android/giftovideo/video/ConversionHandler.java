/*
 * Runs on the thread that builds it, which ConversionTask's constructor makes the caller's thread,
 * and turns the worker's messages into listener calls there. A progress message reports a step of
 * 1. A done message carries the output file name in its bundle and ends in a media scan plus three
 * intents handed to showOptions. Codes 2 and 3 show an alert and call onConversionFailed. Both
 * endings restart the gif preview that startConversion stopped.
 */
package com.norlarel.android.giftovideo.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.norlarel.android.giftovideo.R;

import java.io.File;

final class ConversionHandler extends Handler {
    final GifVideoConverter owner;

    private final String path;

    public ConversionHandler(GifVideoConverter owner, String path) {
        // A super() call with no Looper ties the handler to the current thread's Looper, so it
        // must be built on a thread that has one.
        super();
        this.owner = owner;
        this.path = path;

        // listener must be set before start, since it is called here without a null check.
        if (!owner.activity.isFinishing()) {
            owner.listener.onConversionStart();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.arg1) {
        case 0:
            // The worker sends one message per gif frame, not per written copy, so the listener
            // adds 1 each time.
            owner.listener.onProgress(1);
            break;
        case 1:
            String filename = msg.getData().getString("filename");

            openResult(filename);
            break;
        case 2:
        case 3:
            Toast.makeText(owner.activity,
                    owner.activity.getString(msg.arg1 == 2 ? R.string.app_alert_memory : R.string.app_alert_failed),
                    Toast.LENGTH_LONG).show();
            // No video came out: the listener closes its progress, and the preview runs again
            owner.listener.onConversionFailed();
            owner.gifDecoder.start();
            break;
        }
    }

    private void openResult(String filename) {
        File file = new File(path + "/" + filename);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        owner.activity.sendBroadcast(mediaScanIntent);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The mime subtype is the file name's last three characters, e.g. gtv_conversion_file.mp4
        // gives video/mp4.
        shareIntent.setType("video/" + filename.substring(filename.length() - 3));
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        Intent shareGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shareGalleryIntent.setDataAndType(Uri.fromFile(file), "video/*");

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        switch (owner.outputType) {
        case 0:
            viewIntent.setDataAndType(Uri.fromFile(file), "video/mp4");
            break;
        case 1:
            viewIntent.setDataAndType(Uri.fromFile(file), "video/avi");
            break;
        }

        owner.listener.showOptions(shareIntent, shareGalleryIntent, viewIntent);

        owner.gifDecoder.start();
    }
}
