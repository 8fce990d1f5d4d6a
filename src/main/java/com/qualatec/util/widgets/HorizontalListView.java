/*
 * Keeps only the children that overlap the visible width: each layout pass turns the gap between
 * the last laid-out scroll position (currentX) and the wanted one (scrollOffset) into a shift dx,
 * drops children that leave either edge into a recycle queue, asks the adapter for new ones at the
 * edges, and lays all children side by side from displayOffset. leftViewIndex and rightViewIndex
 * bracket the adapter positions on screen, and maxX stays unbounded until the last item has been
 * placed. Touches reach the children first and then a gesture detector, and flings run through a
 * Scroller that each pass reads.
 */
package com.qualatec.util.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's views out side by side and scrolls and flings horizontally,
 * recycling the views that leave the screen (explore rows).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    /** Adapter position of the view just left of the first child; -1 when none. */
    int leftViewIndex = -1;
    /**
     * Adapter position of the next view to add on the right, one past the last child.
     */
    private int rightViewIndex = 0;
    /**
     * Scroll position the children were last laid out for; the next pass moves them by currentX -
     * scrollOffset.
     */
    private int currentX;
    /** Horizontal scroll position to lay out next; gestures and flings move it. */
    int scrollOffset;
    /**
     * Largest scroll position; Integer.MAX_VALUE until the last adapter item is added and its
     * right edge is known.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child in view coordinates; zero or negative when the first child is
     * partly scrolled off.
     */
    private int displayOffset = 0;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Views removed at either edge, handed back to the adapter as convertView for the next
     * position added.
     */
    private final Queue<View> removedViewQueue = new LinkedList<View>();
    AdapterView.OnItemSelectedListener onItemSelectedListener;
    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;
    private boolean dataChanged = false;
    private final DataSetObserver dataObserver = new ListDataSetObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new ListGestureListener(this));
    }

    private void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        scrollOffset = 0;
        maxX = Integer.MAX_VALUE;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // Unregistered first so changes to the old adapter no longer reach this list.
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
    }

    /**
     * The list keeps no selection.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Any call throws, so code that selects through AdapterView must not be used with this
        // list.
        throw new UnsupportedOperationException("HorizontalListView keeps no selection");
    }

    final void markDataChanged() {
        dataChanged = true;
    }

    /**
     * Drops the recycled views too, since they came from the previous adapter, then rebuilds from
     * position 0 at the next layout.
     */
    final synchronized void reset() {
        initView();
        removedViewQueue.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    final boolean handleDown() {
        // Stops a running fling at once, so a touch holds the list where it is.
        scroller.forceFinished(true);
        return true;
    }

    final boolean handleFling(float velocityX) {
        synchronized (this) {
            // The velocity is negated because a leftward swipe has negative velocity but must
            // raise the scroll position; the fling is bounded to 0..maxX and never moves
            // vertically. The lock matches the one onLayout holds while it reads scrollOffset.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children see the event first so their own clicks and presses work; the detector then
        // sees every event as well, and either result marks it handled.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After a data change the views are rebuilt at the same scroll position.
        if (dataChanged) {
            // initView sets currentX to 0 while scrollOffset takes the old position, so this pass
            // refills from position 0 up to the old view and shifts everything left by that
            // amount.
            int oldCurrentX = currentX;
            initView();
            removeAllViewsInLayout();
            scrollOffset = oldCurrentX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
        }
        // Clamped after reading the scroller, which stops a fling at either end; before the last
        // item is placed maxX is still Integer.MAX_VALUE, so only the start clamps.
        if (scrollOffset <= 0) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        if (scrollOffset >= maxX) {
            scrollOffset = maxX;
            scroller.forceFinished(true);
        }

        // Positive dx moves children right (scrolling back), negative moves them left: with
        // currentX 100 and scrollOffset 140, dx is -40 and every child moves 40 px left. Removal
        // runs before filling so freed views can be reused in the same pass.
        int dx = currentX - scrollOffset;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = scrollOffset;

        // A running fling lays out again on the next frame.
        if (!scroller.isFinished()) {
            post(new ListLayoutRunnable(this));
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // A child without params gets its content width and the list's full height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The true flag adds the child without requesting another layout, since this runs inside
        // onLayout.
        addViewInLayout(child, viewPos, params, true);
        // The row's own layout size counts, bounded by the list's width and height.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
    }

    private void fillList(int dx) {
        // Edges are read before this pass's shift; the fill loops add dx themselves when testing
        // against the view's bounds.
        View last = getChildAt(getChildCount() - 1);
        fillListRight(last != null ? last.getRight() : 0, dx);
        View first = getChildAt(0);
        fillListLeft(first != null ? first.getLeft() : 0, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // Adds on the right while the shifted right edge is still inside the width and the adapter
        // has more items.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            // The end of the scroll range is known once the last item is placed.
            if (rightViewIndex == adapter.getCount() - 1) {
                // The last item's right edge plus the current scroll is the content width, less
                // the view width the furthest scroll: three 100 px items in a 250 px list at
                // currentX 0 give maxX 50, and content narrower than the list gives 0.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // Adds at child index 0 while space remains before the shifted first child and earlier
        // positions exist; displayOffset moves left by each added width so the existing children
        // keep their places.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A child whose shifted right edge is at or left of 0 leaves; displayOffset grows by its
        // width because the next child becomes first, and leftViewIndex follows it.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // A child whose shifted left edge is at or past the width leaves; rightViewIndex steps
        // back so that position is fetched again when it returns.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // The shift is applied once here to the first child's left edge; every child then sits
            // flush against the one before, with its top at 0 and at its measured size.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }
}
