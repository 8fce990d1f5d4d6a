/*
 * Click listener that passes its configure screen to the static showSortDialog; the clicked view
 * is not used.
 */
package com.qualatec.widget;

import android.view.View;

/**
 * Opens the sort picker of the configure screen.
 */
final class SortScopeClickListener implements View.OnClickListener {
    final BaseWidgetConfigure owner;

    SortScopeClickListener(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final void onClick(View v) {
        BaseWidgetConfigure.showSortDialog(owner);
    }
}
