/*
 * Checks after every scroll change whether the last child's bottom has come into view and, if so,
 * calls the stored listener; the listener is only held here, never registered with the
 * ViewTreeObserver.
 */
package com.qualatec.util.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener whenever it is scrolled to the bottom of its content, so more
 * content can be loaded there.
 */
public class SpringVerticalScrollView extends ScrollView {

    private ViewTreeObserver.OnScrollChangedListener scrollBottomListener;

    public SpringVerticalScrollView(Context context) {
        super(context);
    }

    public SpringVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollBottomListener(ViewTreeObserver.OnScrollChangedListener listener) {
        scrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(getChildCount() - 1);
        // The bottom is reached when the content's bottom edge is no lower than the visible bottom.
        if (scrollBottomListener != null && content != null
                && content.getBottom() - (getHeight() + t - getPaddingBottom()) <= 0) {
            scrollBottomListener.onScrollChanged();
        }
    }
}
