/*
 * Stand-in for the ImageMagick port's fakeawt.Rectangle (our own code), a java.awt.Rectangle clone.
 */
package fakeawt;

/** x, y, width, height. */
public class Rectangle {
    public int x, y, width, height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
