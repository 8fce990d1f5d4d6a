/*
 * Moves the picker's flipper to its next page and swaps which of two navigation views is enabled,
 * turning off disabledButton and turning on enabledButton.
 */
package com.qualatec.util.widgets;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {

    final DateTimePicker picker;
    final View disabledButton;
    final View enabledButton;

    NextPageClickListener(final DateTimePicker picker, final View disabledButton, final View enabledButton) {
        this.picker = picker;
        this.disabledButton = disabledButton;
        this.enabledButton = enabledButton;
    }

    @Override
    public final void onClick(final View v) {
        disabledButton.setEnabled(false);
        enabledButton.setEnabled(true);

        picker.flipper.showNext();
    }
}
