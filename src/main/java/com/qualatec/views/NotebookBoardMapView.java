/*
 * Keeps a touch gesture inside this web view. On a press it asks the parent to stop intercepting
 * touches, and on release it allows interception again. Every event is reported as consumed.
 */
package com.qualatec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NotebookBoardMapView extends WebView
{

    public NotebookBoardMapView(Context context)
    {
        super(context);
    }

    public NotebookBoardMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NotebookBoardMapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    /**
     * Need to prevent it from passing on to its parent view
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
        case MotionEvent.ACTION_DOWN:
            // Stops the parent from claiming the rest of this gesture, for example to scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_UP:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        super.onTouchEvent(ev);
        // Returns true even when the web view left the event unhandled.
        return true;
    }
}
