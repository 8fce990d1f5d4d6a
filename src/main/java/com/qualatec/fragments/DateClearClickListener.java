/*
 * Clear button of the date editor: reports a null date, which means the date was removed.
 */
package com.qualatec.fragments;

import android.view.View;

final class DateClearClickListener implements
        View.OnClickListener {
    final DateEditorFragment fragment;

    DateClearClickListener(DateEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DateEditorFragment.notifyDateSelected(fragment, null);
    }
}
