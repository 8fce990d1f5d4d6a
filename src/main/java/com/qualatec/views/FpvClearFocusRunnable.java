/*
 * Clears focus from the owner's title editor, reached through the click listener that posts this
 * runnable.
 */
package com.qualatec.views;

final class FpvClearFocusRunnable implements Runnable {
    final FpvFocusClickListener clickListener;

    FpvClearFocusRunnable(FpvFocusClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void run() {
        clickListener.owner.titleEdit.clearFocus();
    }
}
