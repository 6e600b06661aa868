/*
 * Draws the saved watermark over a GIF shown in a sibling ImageView and lets the user move and
 * resize it. reset loads position, size, alpha, visibility and bitmap from SettingsStore. Nothing
 * is drawn or handled until setGifDrawable is called. gifRect maps the GIF into this view's
 * coordinates for both drawing and dragging, and the pinch detector feeds onScale. New values
 * reach the settings only on ACTION_UP or ACTION_CANCEL.
 */
package com.norlarel.android.giftovideo.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;

import de.haraldhenning.gif.GifDrawable;

/**
 * Overlay that previews the watermark on the displayed GIF the way GifVideoConverter draws it
 * into the frames: top-left at (x, y) as fractions of the GIF's size, width a fraction of its
 * longer side, alpha = transparency. Dragging moves the mark and pinching resizes it; both are
 * stored in the settings when the gesture ends.
 */
public class WatermarkView extends View implements ScaleGestureDetector.OnScaleGestureListener {

	private final SettingsStore        settings;
	private final ScaleGestureDetector scaleDetector;
	private final Paint                paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private GifDrawable gifDrawable;
	private Matrix      imageMatrix;
	private Bitmap      watermark;
	private boolean     visible;
	/**
	 * x and y are fractions 0..1 of the GIF's width and height, and scale is a fraction of its
	 * longer side, all as stored in the settings.
	 */
	private float       x, y, scale;
	/** Last position of the dragging pointer. */
	private float       lastX, lastY;

	public WatermarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = new SettingsStore(context);
		scaleDetector = new ScaleGestureDetector(context, this);
		reset();
	}

	/**
	 * Takes image, position, size, transparency and visibility from the settings again.
	 */
	public void reset() {
		x = settings.getWatermarkX();
		y = settings.getWatermarkY();
		scale = settings.getWatermarkScaleFactor();
		visible = settings.isWatermarkState();
		paint.setAlpha(settings.getWatermarkTransparency());

		// "not_set" selects the bundled logo instead of a file path.
		String path = settings.getWatermarkPath();
		// BitmapFactory returns null for a file it cannot read, which onDraw treats as no mark.
		watermark = "not_set".equals(path) ? BitmapFactory.decodeResource(getResources(), R.drawable.gif_to_video_logo)
				: BitmapFactory.decodeFile(path);
		invalidate();
	}

	/**
	 * @param drawable the GIF shown below this view
	 * @param matrix its image matrix; replaced by the live one of the view that holds the drawable
	 */
	public void setGifDrawable(GifDrawable drawable, Matrix matrix) {
		gifDrawable = drawable;
		imageMatrix = matrix;
		invalidate();
	}

	/** @param bitmap the mark to show; null shows none */
	public void setWatermark(Bitmap bitmap) {
		watermark = bitmap;
		invalidate();
	}

	public void setWatermarkVisible(boolean visible) {
		this.visible = visible;
		invalidate();
	}

	/** @param alpha 0 (invisible) .. 255 (opaque) */
	public void setTransparency(int alpha) {
		paint.setAlpha(alpha);
		invalidate();
	}

	public int getTransparency() {
		return paint.getAlpha();
	}

	/**
	 * Where the GIF appears in this view's coordinates. The matrix given may predate layout,
	 * so the image view now holding the drawable (its callback) is asked when there is one;
	 * that view is assumed to share this view's parent.
	 */
	private RectF gifRect() {
		Rect   bounds = gifDrawable.getBounds();
		// With empty bounds, the intrinsic size placed at the origin is mapped instead.
		RectF  rect   = bounds.isEmpty() ? new RectF(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight())
				: new RectF(bounds);
		Matrix matrix = imageMatrix;

		Drawable.Callback callback = gifDrawable.getCallback();
		if(callback instanceof ImageView) {
			ImageView view = (ImageView)callback;
			// The matrix is copied so the translate below leaves the image view's own matrix
			// untouched. The offset moves points into this view: a view 20 px right of this one,
			// with 8 px left padding, adds 28.
			matrix = new Matrix(view.getImageMatrix());
			matrix.postTranslate(view.getLeft() - getLeft() + view.getPaddingLeft(),
					view.getTop() - getTop() + view.getPaddingTop());
		}
		if(matrix!=null)
			matrix.mapRect(rect);
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!visible || watermark==null || gifDrawable==null)
			return;

		RectF gif   = gifRect();
		// For example, a 400x300 GIF at the origin, with x = y = 0.03 and scale 0.15, gives a 60
		// px wide mark at (12, 9). A 200x100 bitmap then draws 30 px high.
		float width = scale * Math.max(gif.width(), gif.height());
		float left  = gif.left + x * gif.width();
		float top   = gif.top + y * gif.height();

		// As in the video, whatever lies outside the GIF is cut off.
		canvas.clipRect(gif);
		canvas.drawBitmap(watermark, null,
				new RectF(left, top, left + width, top + width * watermark.getHeight() / watermark.getWidth()), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!visible || gifDrawable==null)
			return false;

		// The detector sees every event first, so a pinch is tracked while move events also arrive
		// here.
		scaleDetector.onTouchEvent(event);
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				RectF gif = gifRect();
				// One finger drags; two are a pinch.
				if(event.getPointerCount()==1 && !gif.isEmpty()) {
					// Pointer movement becomes a fraction of the GIF size: 40 px on a 400 px wide
					// GIF adds 0.1 to x. Clamping keeps the mark's corner inside the GIF.
					x = clamp(x + (event.getX() - lastX) / gif.width());
					y = clamp(y + (event.getY() - lastY) / gif.height());
					invalidate();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Continue from the finger that stays down.
				int stays = event.getActionIndex()==0 ? 1:0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				// Returning here skips the update below, which reads the first pointer, possibly
				// the one being lifted.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				settings.setWatermarkX(x);
				settings.setWatermarkY(y);
				settings.setWatermarkScaleFactor(scale);
				break;
		}
		// ACTION_DOWN and the other actions end here, so the next move is measured from this
		// event.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private static float clamp(float fraction) {
		return Math.max(0f, Math.min(1f, fraction));
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// At least 5%, so the converter's integer logo width stays above zero.
		scale = Math.max(0.05f, Math.min(1f, scale * detector.getScaleFactor()));
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
