package com.norlarel.android.giftovideo.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import java.io.File;

/**
 * Runs off the UI thread. Reports to the handler with arg1 0 for progress, 1 for done, and 2 for
 * out of memory or 3 for any other failure instead of done.
 */
class ConversionTask implements Runnable {
    ConversionHandler handler;

    final String path;
    final GifVideoConverter owner;

        ConversionTask(GifVideoConverter owner, String path) {
        this.owner = owner;
        this.path = path;
        // Built in the constructor so the handler binds to the caller's thread. This also fires
        // listener.onConversionStart there.
        handler = new ConversionHandler(owner, path);
        }

        @Override
        public void run() {
                if (owner.fileName == null) {
        owner.fileName = "gtv_conversion_file";
               }

                owner.fileName = owner.fileName.concat(owner.outputType == 1 ? ".avi" : ".mp4");

                File file = new File(path, owner.fileName);

                try {
                // The size of the first frame sets the encoder dimensions.
                Bitmap frame = owner.gifDecoder.getCurrentFrame();
                int width = frame.getWidth();
                int height = frame.getHeight();

                // Integer division, e.g. 500 / 3 = 166. A divisor of 0 throws and is caught below.
                int scaledWidth = width / owner.scaleDivisor;
                int scaledHeight = height / owner.scaleDivisor;
                // Instagram frames come out 640 by 640 whatever the scaling factor.
                if (owner.useMagick) {
                    scaledWidth = scaledHeight = 640;
                }

                int frames = owner.gifDecoder.getFrameCount();

                switch (owner.outputType) {
                case 0:
                owner.mp4Encoder = new Mp4Writer(file, (long) owner.frameRate, scaledWidth, scaledHeight);
                break;
                case 1:
                int totalFrames = owner.gifDecoder.getFrameCount() * owner.repeatings * owner.framerateFactor;
                owner.aviEncoder = new AviWriter(file, scaledWidth, scaledHeight, owner.frameRate, totalFrames);
                break;
                }

                // Each outer pass replays the whole gif. A null frame ends only the current pass.
                for (int pass = owner.repeatings; pass > 0; pass--) {
                if (owner.cancelled) { break; }

                for (int frameIndex = 0; frameIndex < frames; frameIndex++) {
                if (owner.cancelled) { break; }

                        frame = owner.gifDecoder.nextFrame();

                        if (frame == null) {
                        break;
        }
                        // Each gif frame is written framerateFactor times, e.g. 3 triples the video
                        // length.
                        for (int i = 0; i < owner.framerateFactor; i++) {
                                owner.addFrame(frame, scaledWidth, scaledHeight);
                }

                        // One progress message per gif frame, not per written frame.
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 0;
        handler.sendMessage(msg);
        }
        }

                // A pass that ended on a null frame leaves none to recycle.
                if (frame != null) {
                        frame.recycle();
                }

        switch (owner.outputType) {
        case 0:
        owner.mp4Encoder.finish();
        break;
        case 1:
        owner.aviEncoder.finish();
        break;
        }
        } catch (Exception e) {
        e.printStackTrace();
        fail(file, 3);
        return;
        } catch (OutOfMemoryError e) {
        e.printStackTrace();
        fail(file, 2);
        return;
        }

                if (handler == null) {
                handler = new ConversionHandler(owner, path);
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;

                Bundle bundle = new Bundle();
                bundle.putString("filename", owner.fileName);
                msg.setData(bundle);
                handler.sendMessage(msg);
                } else {
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;

                Bundle bundle = new Bundle();
                bundle.putString("filename", owner.fileName);
                msg.setData(bundle);
                handler.sendMessage(msg);
                }
        }

        /**
         * Ends a failed conversion: the encoder's file is closed and removed, and arg1 goes to the
         * handler instead of the done message.
         */
        private void fail(File file, int arg1) {
                try {
                        if (owner.mp4Encoder != null) owner.mp4Encoder.finish();
                        if (owner.aviEncoder != null) owner.aviEncoder.finish();
                } catch (Throwable closing) {
                        // the file is removed all the same
                }
                file.delete();
                Message msg = handler.obtainMessage();
                msg.arg1 = arg1;
                handler.sendMessage(msg);
        }
        }
