/*
 * Turns GestureDetector callbacks into HorizontalListView actions. Down and fling go to the view's
 * own handlers, and scroll adds to its scrollOffset and requests a layout. Single taps and long
 * presses are matched to a child view and reported to the item listeners. Child i maps to adapter
 * position leftViewIndex + 1 + i, so the first child shown is one past leftViewIndex.
 */
package com.qualatec.util.widgets;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HorizontalListView listView;

    ListGestureListener(final HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        return listView.handleDown();
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return listView.handleFling(velocityX);
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        synchronized (listView) {
            // distanceX is positive when the finger moves left, so the offset grows as the list
            // moves forward; the sum is made under the list's lock, and the next layout applies
            // it.
            listView.scrollOffset += (int) distanceX;
        }

        listView.requestLayout();

        return true;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e) {
        // Uses the confirmed tap, which fires once the detector rules out a double tap. For
        // example, with leftViewIndex 4, a tap on child 2 reports position 7 to both the click and
        // the select listener.
        View child;

        for (int i = 0; i < listView.getChildCount(); i++) {
            child = listView.getChildAt(i);
            if (isEventOverView(e, child)) {
                if (listView.onItemClickListener != null) {
                    listView.onItemClickListener.onItemClick(listView, child, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
                }

                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, child, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
                }
                // Only the first child that contains the point is reported.
                break;
            }
        }

        return true;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
        View child;
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = listView.getChildAt(i);
            if (isEventOverView(e, child)) {
                if (listView.onItemLongClickListener != null) {
                    listView.onItemLongClickListener.onItemLongClick(listView, child, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(i + (listView.leftViewIndex + 1)));
                }
                break;
            }
        }
    }

    /**
     * Compares the raw screen coordinates of the event with the child's on-screen bounds, so the
     * check holds wherever the list itself sits.
     */
    private static boolean isEventOverView(final MotionEvent e, final View view) {
        Rect viewRect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        int bottom = top + view.getHeight();
        viewRect.set(left, top, right, bottom);
        return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
    }
}
