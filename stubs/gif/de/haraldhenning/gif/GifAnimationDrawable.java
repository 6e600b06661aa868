/*
 * Stand-in for the GIF library's GifAnimationDrawable (our own code): frame-by-frame access to a
 * decoded GIF, used by the video converter.
 */
package de.haraldhenning.gif;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Frames are handed out as fresh copies of GIF size that the caller owns (and may recycle).
 * nextFrame keeps its own cursor, so it may run on a worker thread while the drawable is stopped.
 */
public class GifAnimationDrawable extends c {
    private volatile int next;

    public GifAnimationDrawable(String path) throws IOException {
        super(path);
    }

    public int getFrameCount() {
        return frames.length;
    }

    /** A copy of the frame shown now. */
    public Bitmap getCurrentFrame() {
        return frames[index].copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A copy of the next frame to read, wrapping after the last one. */
    public Bitmap nextFrame() {
        Bitmap frame = frames[next].copy(Bitmap.Config.ARGB_8888, true);
        next = (next + 1) % frames.length;
        return frame;
    }

    /** Rewinds: shows the first frame, and nextFrame reads from the first frame. */
    public void resetFrames() {
        index = 0;
        next = 0;
        invalidateSelf();
        position(0);
    }
}
