/*
 * Checked-change listener that passes the owner's widgetId and the new checked state to the static
 * changeShowComplete on every toggle.
 */
package com.qualatec.widget;

import android.widget.CompoundButton;

/**
 * Stores the "show completed" box for this widget as soon as it changes.
 */
final class ShowCompleteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BaseWidgetConfigure owner;

    ShowCompleteCheckedListener(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BaseWidgetConfigure.changeShowComplete(owner.widgetId, isChecked);
    }
}
