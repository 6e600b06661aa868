/*
 * Stand-in for the GIF library's GifImageView (our own code): a plain ImageView; the GIF drawables
 * animate themselves.
 */
package de.haraldhenning.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that layouts can name; shows GifDrawables like any drawable. */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
