/*
 * Click listener that holds the configure screen and passes it to the static showNotebookDialog;
 * which view was clicked does not matter.
 */
package com.qualatec.widget;

import android.view.View;

/**
 * Opens the notebook picker of the configure screen.
 */
final class NotebookScopeClickListener implements View.OnClickListener {
    final BaseWidgetConfigure owner;

    NotebookScopeClickListener(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final void onClick(View v) {
        BaseWidgetConfigure.showNotebookDialog(owner);
    }
}
