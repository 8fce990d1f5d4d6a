/*
 * Helpers for custom views: applying styled XML attributes through per-attribute appliers,
 * enabling clickable links in a TextView, and a shared listener that cancels a dialog.
 */
package com.qualatec.util.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qualatec.views.util.AttrApplier;
import com.qualatec.views.util.AttrMapper;

import java.util.Map;

public final class ViewAttributeUtils {

    public static final DialogInterface.OnClickListener cancelListener = new CancelDialogListener();

    public static void applyAttributes(final View view, final Context context, final AttributeSet attrs, final int[] attrIds, final AttrMapper attrMapper) {
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds);
        // The map is keyed by attribute id; ids that have no applier are ignored.
        final Map attrAppliers = attrMapper.map(attrIds, attrMapper);
        // getIndexCount covers only the attributes that were given a value, so unset ones never
        // reach an applier.
        final int attrCount = a.getIndexCount();

        for (int i = 0; i < attrCount; i++) {
            Integer attr = a.getIndex(i);
            if (attrAppliers.containsKey(attr)) {
                ((AttrApplier) attrAppliers.get(attr)).apply(view, a, attr);
            }
        }
        // Recycling hands the TypedArray back to the framework for reuse, so it must not be read
        // after this point.
        a.recycle();
    }

    public static void enableLinkMovement(final TextView textView) {
        final MovementMethod currentMovementMethod = textView.getMovementMethod();
        // An existing LinkMovementMethod is left in place, and nothing changes when links are set
        // not clickable.
        if ((currentMovementMethod == null ||
                !(currentMovementMethod instanceof LinkMovementMethod)) &&
                textView.getLinksClickable()) {

            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
