/*
 * Stand-in for the GIF library's PlaybackPositionListener (our own code).
 */
package de.haraldhenning.gif;

/** Gets the playback position in ms (0..duration) on the main thread whenever the frame changes. */
public interface PlaybackPositionListener {
    void onPositionChanged(int ms);
}
