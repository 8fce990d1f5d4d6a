/*
 * A ViewPager that leaves touches inside a registered fragment's inner media pager to that child.
 * onInterceptTouchEvent declines to intercept when the touch's raw position lies within the
 * child's on-screen bounds. Otherwise it feeds a gesture detector, asks the parent not to
 * intercept when the detector reports a gesture, and then returns the normal ViewPager decision.
 * The fragment and the child view are held weakly, and the child is found lazily by id in the
 * fragment's view.
 */
package com.qualatec.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class SpringViewPager extends ViewPager {

    private GestureDetector gestureDetector;

    private WeakReference horizontalChildRef = new WeakReference(null);

    /**
     * A reused buffer for getLocationOnScreen, so no array is allocated per touch event.
     */
    private int[] childLocation = new int[2];

    private WeakReference childViewRef = new WeakReference(null);

    private int childViewId;

    public SpringViewPager(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public SpringViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new PagerSwipeGestureDetector(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Fragment horizontalChild = (Fragment) horizontalChildRef.get();
        View child;
        if (horizontalChild != null) {
            child = (View) childViewRef.get();
            View fragmentView;
            // The child is looked up again after its reference was cleared or reset, but only once
            // the fragment has a view.
            if ((child == null) && ((fragmentView = horizontalChild.getView()) != null)) {
                child = fragmentView.findViewById(childViewId);
                childViewRef = new WeakReference(child);
            }
            if (child != null) {
                child.getLocationOnScreen(childLocation);
                int childLeft = childLocation[0];
                int childTop = childLocation[1];
                int childRight = childLeft + child.getWidth();
                int childBottom = childTop + child.getHeight();
                // Raw coordinates are used because getLocationOnScreen also reports screen
                // coordinates.
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                // touches inside the horizontal child are left to the child
                if (childLeft <= eventX && childRight >= eventX && childTop <= eventY && childBottom >= eventY) {
                    return false;
                }
            }
        }
        if (gestureDetector.onTouchEvent(event)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    public final void setHorizontalChild(Fragment child) {
        // Dropping the cached child view forces a fresh lookup under the new fragment.
        childViewRef.clear();
        if (child == null) {
            horizontalChildRef.clear();
        } else {
            horizontalChildRef = new WeakReference(child);
            childViewId = com.qualatec.R.id.fpv_media_pager;
        }
    }
}
