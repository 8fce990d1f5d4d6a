/*
 * Runnable that redraws the reminders section of the full preview view when run.
 */
package com.qualatec.fragments;

final class FpvReloadRunnable implements Runnable {
    final FPVFragment fragment;

    FpvReloadRunnable(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void run() {
        this.fragment.fpvView.updateReminders();
    }
}
