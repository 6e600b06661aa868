/*
 * Stand-in for the Android support library's DrawerLayout, a small widget of our own: a
 * FrameLayout whose child with layout_gravity start or left is the drawer.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Android support library's DrawerLayout, a small widget of our own: a FrameLayout
 * whose child with layout_gravity start or left is the drawer. A closed drawer is invisible; an
 * open one is shown over the content with the shadow at its edge, and a tap on the content beside
 * it closes it. There is no sliding animation.
 */
public class DrawerLayout extends FrameLayout {

    /** Told when a drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;
    private Drawable shadow;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A drawer starts closed. It is clickable so that touches on it never reach the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(INVISIBLE);
            child.setClickable(true);
        }
    }

    private static boolean isDrawer(View child) {
        // Start is read as left in either layout direction, because the mask drops the relative
        // bit; the support DrawerLayout puts a start drawer on the right in right-to-left layouts.
        return (((LayoutParams) child.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    /** The drawer for a gravity: only start/left has one. */
    private View findDrawer(int gravity) {
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            for (int i = 0; i < getChildCount(); i++) {
                if (isDrawer(getChildAt(i))) {
                    return getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The shadow drawn beside the open drawer. */
    public void setDrawerShadow(int resId, int gravity) {
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            shadow = getContext().getDrawable(resId);
            invalidate();
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void openDrawer(View drawer) {
        if (!isDrawerOpen(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            invalidate();
            if (listener != null) {
                // Only onDrawerOpened and onDrawerClosed are ever called, while the support class
                // also reports slide offsets and drag state changes.
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // With no drawer for the gravity this does nothing, unlike the support class, which throws
        // IllegalArgumentException.
        if (drawer != null) {
            openDrawer(drawer);
        }
    }

    public void closeDrawer(View drawer) {
        if (isDrawerOpen(drawer)) {
            drawer.setVisibility(INVISIBLE);
            invalidate();
            if (listener != null) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            closeDrawer(drawer);
        }
    }

    public boolean isDrawerOpen(View drawer) {
        // This answers for any view by its visibility, while the support class throws
        // IllegalArgumentException for a view that is not a drawer.
        return drawer.getVisibility() == VISIBLE;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    private static boolean isInside(View view, MotionEvent ev) {
        return ev.getX() >= view.getLeft() && ev.getX() < view.getRight()
                && ev.getY() >= view.getTop() && ev.getY() < view.getBottom();
    }

    /** While the drawer is open, a touch that starts on the content is taken from the content. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = findDrawer(Gravity.LEFT);
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && drawer != null && isDrawerOpen(drawer) && !isInside(drawer, ev);
    }

    /** ... and closes the drawer when it ends there. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View drawer = findDrawer(Gravity.LEFT);
        if (drawer == null || !isDrawerOpen(drawer)) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isInside(drawer, ev)) {
            closeDrawer(drawer);
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View drawer = findDrawer(Gravity.LEFT);
        if (shadow != null && drawer != null && isDrawerOpen(drawer)) {
            shadow.setBounds(drawer.getRight(), drawer.getTop(),
                    drawer.getRight() + shadow.getIntrinsicWidth(), drawer.getBottom());
            shadow.draw(canvas);
        }
    }
}
