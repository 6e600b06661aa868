/*
 * Stand-in for the Android support library's SwipeRefreshLayout, a small widget of our own: a
 * FrameLayout around one content child.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the Android support library's SwipeRefreshLayout, a small widget of our own: a
 * FrameLayout around one content child. Dragging down further than 64dp while the content cannot
 * scroll up starts a refresh: a spinner shows at the top and the listener's onRefresh() runs. The
 * spinner stays until setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    /** Told when the user pulled to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private ProgressBar spinner;
    private boolean refreshing;
    private boolean dragging;
    private float startY;
    private final int touchSlop;
    private final float threshold;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the spinner; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        }
        if (spinner != null) {
            spinner.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    private boolean canContentScrollUp() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content != spinner && content.canScrollVertically(-1);
    }

    /** Takes the gesture from the content once it is a downward drag the content cannot follow. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /**
     * Only the gesture's Y is tracked, while the support class follows the active pointer across
     * extra pointers going down and up.
     */
    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !refreshing && !canContentScrollUp() && ev.getY() - startY > touchSlop) {
                    // No spinner follows the finger during the drag, while the support class pulls
                    // its indicator down as the drag lengthens.
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && ev.getY() - startY > threshold) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
    }
}
