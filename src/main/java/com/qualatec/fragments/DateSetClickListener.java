/*
 * Set button of the date editor: reports the picker's currently selected calendar as a Date.
 */
package com.qualatec.fragments;

import android.view.View;

final class DateSetClickListener implements View.OnClickListener {
    final DateEditorFragment fragment;

    DateSetClickListener(DateEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DateEditorFragment.notifyDateSelected(fragment, fragment.picker.getSelectedCalendar().getTime());
    }
}
