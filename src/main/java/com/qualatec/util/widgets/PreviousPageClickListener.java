/*
 * Counterpart of NextPageClickListener: moves the picker's flipper back one page, after disabling
 * disabledButton and enabling enabledButton. The caller decides which view is which.
 */
package com.qualatec.util.widgets;

import android.view.View;

final class PreviousPageClickListener implements View.OnClickListener {

    final DateTimePicker picker;
    final View disabledButton;
    final View enabledButton;

    PreviousPageClickListener(final DateTimePicker picker, final View disabledButton, final View enabledButton) {
        this.picker = picker;
        this.disabledButton = disabledButton;
        this.enabledButton = enabledButton;
    }

    @Override
    public final void onClick(final View v) {
        disabledButton.setEnabled(false);
        enabledButton.setEnabled(true);

        picker.flipper.showPrevious();
    }
}
