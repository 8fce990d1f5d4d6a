/*
 * Save listener for a SpringItFragment that forwards success, and on failure shows a toast and
 * forwards the failure.
 */
package com.qualatec.fragments;

import android.widget.Toast;

import com.qualatec.async.SyncListener;

final class SpringItSaveCallback implements SyncListener {
    final SpringItFragment fragment;

    SpringItSaveCallback(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        SpringItFragment.onSaveSuccess(this.fragment);
    }

    @Override
    public final void onFailure(Exception th) {
        // With no activity the failure is dropped entirely: neither the toast nor onSaveFailure
        // runs.
        if (this.fragment.getQualatecActivity() != null) {
            Toast.makeText(this.fragment.getQualatecActivity(), "Oops!  Couldn't save this item.", Toast.LENGTH_LONG).show();
            SpringItFragment.onSaveFailure(this.fragment);
        }
    }
}
