package com.qualatec.views.blockdetails;

import android.view.View;

/**
 * Forwards a tap on the hidden-items label to toggleCompletedFilter, which flips the filter and
 * updates the label text.
 */
final class HiddenLabelClickListener implements View.OnClickListener {
    final ChecklistDetailsView owner;

    HiddenLabelClickListener(ChecklistDetailsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleCompletedFilter();
    }
}
