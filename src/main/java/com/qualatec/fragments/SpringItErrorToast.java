/*
 * Reports a failed spring: logs the error, shows a long toast on the hosting activity, then
 * dismisses the SpringItFragment.
 */
package com.qualatec.fragments;

import android.util.Log;
import android.widget.Toast;

final class SpringItErrorToast implements Runnable {
    final SpringItFragment fragment;
    final Throwable error;

    SpringItErrorToast(SpringItFragment fragment, Throwable th) {
        this.fragment = fragment;
        this.error = th;
    }

    @Override
    public final void run() {
        Log.e("SpringItFragment", "Error springing : ", this.error);
        // The toast uses the activity as context and is shown before dismiss.
        Toast.makeText(this.fragment.getQualatecActivity(), "Oops!  Couldn't spring this item.", Toast.LENGTH_LONG).show();
        this.fragment.dismiss();
    }
}
