/*
 * Click listener that passes its configure screen to the static showScopeDialog on any click; the
 * clicked view itself is not used.
 */
package com.qualatec.widget;

import android.view.View;

/**
 * Opens the scope picker (all, flagged, a type or a tag) of the configure screen.
 */
final class TypeScopeClickListener implements View.OnClickListener {
    final BaseWidgetConfigure owner;

    TypeScopeClickListener(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final void onClick(View v) {
        BaseWidgetConfigure.showScopeDialog(owner);
    }
}
