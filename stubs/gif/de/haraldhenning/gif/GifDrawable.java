/*
 * Stand-in for the GIF library's GifDrawable (our own code): the animated GIF drawable with
 * speed, playback position listeners and release.
 */
package de.haraldhenning.gif;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Adds speed control, the three position listeners (each gets the position in ms, 0..duration,
 * on every frame change) and release.
 */
public class GifDrawable extends GifAnimationDrawable {
    private PositionListener positionListener;
    private PlaybackPositionListener playbackPositionListener;
    private PlaybackProgressListener playbackProgressListener;

    public GifDrawable(String path) throws IOException {
        super(path);
    }

    /** 1 is normal speed; 2 plays twice as fast. Applies from the current frame on. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (pending) { // restart the current frame's wait at the new speed
            stop();
            start();
        }
    }

    /** Stops and frees every frame but the one shown, which stays as a still image. */
    public void release() {
        stop();
        Bitmap shown = frames[index];
        for (Bitmap frame : frames) {
            if (frame != shown) frame.recycle();
        }
        frames = new Bitmap[] {shown};
        index = 0;
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setPlaybackPositionListener(PlaybackPositionListener listener) {
        playbackPositionListener = listener;
    }

    public void setPlaybackProgressListener(PlaybackProgressListener listener) {
        playbackProgressListener = listener;
    }

    @Override
    void position(int ms) {
        if (positionListener != null) positionListener.onPositionChanged(ms);
        if (playbackPositionListener != null) playbackPositionListener.onPositionChanged(ms);
        if (playbackProgressListener != null) playbackProgressListener.onPlaybackProgress(ms);
    }
}
