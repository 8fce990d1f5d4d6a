package com.dragdropcanvas;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in (no public library has this name): a canvas that places its items at x/y positions and
 * lets them be dragged, telling its listener when an item is pressed, moved or tapped, or the
 * canvas itself is tapped.
 */
public class DragDropCanvas extends FrameLayout {
    private final int touchSlop;
    private CanvasItemListener listener;
    private View item;
    private float downX;
    private float downY;
    private int startLeft;
    private int startTop;
    private boolean dragging;

    public DragDropCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListenerAdapter(CanvasItemListener itemListener) {
        listener = itemListener;
    }

    /** Adds the view with its top left corner at x, y (pixels, inside the padding). */
    public void addCanvasItem(View view, int x, int y) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        addView(view, lp);
    }

    private View itemAt(float x, float y) {
        Rect bounds = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(bounds);
            if (child.getVisibility() == VISIBLE && bounds.contains((int) x, (int) y)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                press(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return item != null && moved(ev);
            case MotionEvent.ACTION_UP:
                release();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // pressed already in onInterceptTouchEvent, which sees every ACTION_DOWN
                return true;
            case MotionEvent.ACTION_MOVE:
                if (item != null && (dragging || moved(ev))) {
                    LayoutParams lp = (LayoutParams) item.getLayoutParams();
                    lp.leftMargin = startLeft + (int) (ev.getX() - downX);
                    lp.topMargin = startTop + (int) (ev.getY() - downY);
                    item.requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                item = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void press(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        item = itemAt(downX, downY);
        if (item != null) {
            LayoutParams lp = (LayoutParams) item.getLayoutParams();
            startLeft = lp.leftMargin;
            startTop = lp.topMargin;
            item.bringToFront();
            // an item drag is not a scroll of the container around the canvas
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onItemTouched(item);
            }
        }
    }

    private boolean moved(MotionEvent ev) {
        dragging = dragging || Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
        return dragging;
    }

    private void release() {
        if (listener != null) {
            if (item == null) {
                listener.onCanvasTouched();
            } else if (dragging) {
                LayoutParams lp = (LayoutParams) item.getLayoutParams();
                listener.onItemMoved(lp.leftMargin, lp.topMargin);
            } else {
                listener.onItemClicked();
            }
        }
        item = null;
        dragging = false;
    }
}
