/*
 * Click listener that opens the quick-add picker for one button position of the configure screen.
 */
package com.qualatec.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Opens the action picker for one quick-add button, with the button's current label checked.
 */
final class QuickAddButtonClickListener implements View.OnClickListener {
    final BaseWidgetConfigure owner;
    final int position;
    final TextView mainText;

    QuickAddButtonClickListener(BaseWidgetConfigure theCfg, int thePos, TextView mainText) {
        owner = theCfg;
        position = thePos;
        this.mainText = mainText;
    }

    @Override
    public final void onClick(View v) {
        // The label is read at click time, so a label changed since the listener was built is the
        // one passed.
        BaseWidgetConfigure.showQuickAddDialog(owner, position, mainText.getText().toString(),
                BaseWidgetConfigure.getQuickAddLabels(), BaseWidgetConfigure.quickAddActions);
    }
}
