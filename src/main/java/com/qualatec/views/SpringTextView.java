/*
 * A TextView that stores a Typeface through its fontFace property and, when built from XML,
 * applies attributes from StyleableAttrs.SpringTextView. The XML constructors pass this view both
 * as the target and as the AttrMapper, so ViewAttributeUtils asks map for handlers. The only
 * handler is a TypefaceAttributeApplier under key 0.
 */
package com.qualatec.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qualatec.StyleableAttrs;
import com.qualatec.util.widgets.ViewAttributeUtils;
import com.qualatec.views.util.AttrMapper;

import java.util.HashMap;
import java.util.Map;

public class SpringTextView extends TextView implements AttrMapper {
    @Override
    public final Map map(int[] attrs, Object obj) {
        // Ignores both arguments and builds a new map on each call.
        return getTextViewCallbacks();
    }

    private Typeface fontFace = null;

    public SpringTextView(Context context) {
        super(context);
    }

    public SpringTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewAttributeUtils.applyAttributes(this, context, attrs, StyleableAttrs.SpringTextView, this);
    }

    public SpringTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewAttributeUtils.applyAttributes(this, context, attrs, StyleableAttrs.SpringTextView, this);
    }

    public static Map getTextViewCallbacks() {
        Map map = new HashMap();
        map.put(0, new TypefaceAttributeApplier());
        return map;
    }

    public void setFontFace(Typeface tf) {
        // Only stored, since setting it does not change the typeface this view draws with.
        fontFace = tf;
    }

    public Typeface getFontFace() {
        return fontFace;
    }

    public TextView getTextView() {
        return this;
    }
}
