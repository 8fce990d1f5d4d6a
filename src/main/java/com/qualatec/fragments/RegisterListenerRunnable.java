/*
 * Runs on the UI thread. It first adds the registration's key to the application's pending ids and
 * then cancels the fragment's callback, so the key is already pending when that callback runs.
 */
package com.qualatec.fragments;

import com.qualatec.QualatecApplication;

final class RegisterListenerRunnable implements Runnable {
    final FpvListenerRegistration registration;

    RegisterListenerRunnable(FpvListenerRegistration fpvListenerRegistration) {
        this.registration = fpvListenerRegistration;
    }

    @Override
    public final void run() {
        QualatecApplication.getInstanceLegacy().pendingIds.add(this.registration.key);
        this.registration.fragment.callback.onCancel();
    }
}
