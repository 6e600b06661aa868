/*
 * Stand-in for the GIF library's GifAnimationDrawable (our own code): an animated Drawable over the
 * frames of a decoded GIF file, usable as a MediaPlayerControl, with frame-by-frame access for the
 * video converter.
 */
package de.haraldhenning.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.MediaController;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Draws the current frame scaled into its bounds. Animates from creation, on the main looper,
 * looping; each frame lasts its delay divided by the speed. While no view holds the drawable
 * (no callback) the animation waits, and the next draw or start resumes it.
 * Frames are handed out as fresh copies of GIF size that the caller owns (and may recycle).
 * nextFrame keeps its own cursor, so it may run on a worker thread while the drawable is stopped.
 */
public class GifAnimationDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {
    final int width, height;
    Bitmap[] frames;
    /** Delay of each frame and the time it starts at, in ms. */
    final int[] delays, starts;
    final int duration;
    volatile int index;
    volatile boolean running, pending;
    volatile float speed = 1f;
    private volatile int next;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!running || getCallback() == null) return;
            index = (index + 1) % frames.length;
            invalidateSelf();
            position(starts[index]);
            schedule();
        }
    };

    public GifAnimationDrawable(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        GifDecoder gif = new GifDecoder(data);
        width = gif.width;
        height = gif.height;
        frames = gif.frames.toArray(new Bitmap[0]);
        delays = new int[frames.length];
        starts = new int[frames.length];
        int t = 0;
        for (int i = 0; i < frames.length; i++) {
            starts[i] = t;
            t += delays[i] = gif.delays.get(i);
        }
        duration = t;
        start();
    }

    /** Posts the next frame change after the current frame's delay at the current speed. */
    void schedule() {
        if (frames.length < 2) return;
        pending = true;
        handler.postDelayed(advance, (long) (delays[index] / speed));
    }

    /** Called on the main thread with the playback position in ms whenever the frame changes. */
    void position(int ms) {
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frames[index], null, getBounds(), paint);
        if (running && !pending) schedule();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        if (!pending) schedule();
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(advance);
        pending = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public boolean isPlaying() {
        return running;
    }

    /** Loop length in ms. */
    @Override
    public int getDuration() {
        return duration;
    }

    /** Start time of the current frame in ms. */
    @Override
    public int getCurrentPosition() {
        return starts[index];
    }

    /** Shows the frame playing at ms. */
    @Override
    public void seekTo(int ms) {
        int i = frames.length - 1;
        while (i > 0 && starts[i] > ms) i--;
        index = i;
        invalidateSelf();
        position(starts[i]);
        if (pending) {
            handler.removeCallbacks(advance);
            schedule();
        }
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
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
