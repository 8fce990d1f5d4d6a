/*
 * Adds no behaviour to ListView; the three constructors only forward, the two-argument one being
 * what layout inflation calls, so the class can be named in XML layouts.
 */
package com.qualatec.util.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The vertical list of the notebook selector and creator screens, placed in their layouts.
 */
public class SpringVerticalListView extends ListView {

    public SpringVerticalListView(Context context) {
        super(context);
    }

    public SpringVerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringVerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
