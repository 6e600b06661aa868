/*
 * Stand-in for the GIF library's PositionListener (our own code).
 */
package de.haraldhenning.gif;

/** Gets the playback position in ms (0..duration) on the main thread whenever the frame changes. */
public interface PositionListener {
    void onPositionChanged(int ms);
}
