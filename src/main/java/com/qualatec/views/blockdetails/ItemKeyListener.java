/*
 * Marks an Enter key press in an item's text box as a request to save on focus loss.
 */
package com.qualatec.views.blockdetails;

import android.view.KeyEvent;
import android.view.View;

final class ItemKeyListener implements View.OnKeyListener {
    final ChecklistDetailsView owner;

    ItemKeyListener(ChecklistDetailsView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            owner.saveOnFocusLoss = true;
        }
        // Returning false lets the key continue to the text box's own handling.
        return false;
    }
}
