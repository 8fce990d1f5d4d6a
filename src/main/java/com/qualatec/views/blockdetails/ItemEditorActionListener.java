/*
 * Treats the keyboard's Done action as a request to save on focus loss.
 */
package com.qualatec.views.blockdetails;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ItemEditorActionListener implements TextView.OnEditorActionListener {
    final ChecklistDetailsView owner;

    ItemEditorActionListener(ChecklistDetailsView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.saveOnFocusLoss = true;
            // Returning true consumes Done so its default handling does not run; every other
            // action returns false and proceeds normally.
            return true;
        }

        return false;
    }
}
