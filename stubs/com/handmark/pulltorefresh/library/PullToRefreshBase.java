package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (a library project, not
 * served as a jar): a vertical layout holding a refresh header over the refreshable view. Pulling
 * down while the view is at its top opens the header; letting go past the threshold shows the
 * spinner and calls the refresh listener, until stopRefreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final ProgressBar header;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean showIndicator = true;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private OnRefreshListener<T> listener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(header, lp);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top, so a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Whether the spinner shows in the space opened while pulling. */
    public final void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Shows the refreshing spinner, as when a refresh starts by other means than a pull. */
    public final void setRefreshing(boolean doScroll) {
        refreshing = true;
        setPull(0);
        header.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        header.setVisibility(VISIBLE);
        header.requestLayout();
    }

    /** Ends a refresh: hides the spinner. */
    public final void stopRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Follows a gesture that may become a pull; true once it has. */
    private boolean trackPull(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && ev.getY() - downY > touchSlop && isReadyForPull()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!trackPull(ev)) {
            // no child took the gesture: keep it while it may still become a pull
            return mode != Mode.DISABLED && !refreshing;
        }
        int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setPull(distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                setPull(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold) {
                    setRefreshing(false);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setPull(int distance) {
        header.setVisibility(distance == 0 ? GONE : showIndicator ? VISIBLE : INVISIBLE);
        header.getLayoutParams().height = distance;
        header.requestLayout();
    }
}
