package com.qualatec.views.blockdetails;

import android.widget.EditText;

/**
 * Requests focus for an item's text box when run; it is posted so the request comes after the row
 * is attached.
 */
final class FocusRequestRunnable implements Runnable {
    final ChecklistDetailsView owner;
    final EditText input;

    FocusRequestRunnable(ChecklistDetailsView checklistDetailsView, EditText itemText) {
        owner = checklistDetailsView;
        input = itemText;
    }

    @Override
    public void run() {
        input.requestFocus();
    }
}
