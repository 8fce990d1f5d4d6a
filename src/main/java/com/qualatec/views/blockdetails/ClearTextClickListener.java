/*
 * Empties an item's text and drops its focus, so ItemFocusChangeListener sees an empty title and
 * removes the item.
 */
package com.qualatec.views.blockdetails;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {
    final ChecklistDetailsView owner;
    final EditText input;

    ClearTextClickListener(ChecklistDetailsView owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        input.setText("");
        input.clearFocus();
    }
}
