/*
 * Applies a heart toggle's outcome on the UI thread. On success the button shows the flipped
 * state, on failure it is set back to the owner's unchanged state, and either way the heart view
 * is re-enabled.
 */
package com.qualatec.views;

final class FpvHeartUpdateRunnable implements Runnable {
    final FpvHeartRunnable parent;
    final boolean selected;

    FpvHeartUpdateRunnable(FpvHeartRunnable parent, boolean selected) {
        this.parent = parent;
        this.selected = selected;
    }

    @Override
    public final void run() {
        if (selected) {
            parent.parent.owner.setHeartButtonSelected(!parent.parent.owner.heartSelected);
        } else {
            parent.parent.owner.setHeartButtonSelected(parent.parent.owner.heartSelected);
        }

        parent.view.setEnabled(true);
    }
}
