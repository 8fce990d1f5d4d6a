/*
 * Runnable that calls the fragment's initOnce with its current inflater and view, reaching the
 * fragment through the DestinationUiCallback that created it.
 */
package com.qualatec.fragments;

final class DestinationUpdateRunnable implements Runnable {
    final DestinationUiCallback owner;

    DestinationUpdateRunnable(DestinationUiCallback destinationuicallback) {
        owner = destinationuicallback;
    }

    @Override
    public final void run() {
        owner.fragment.initOnce(owner.fragment.getInflater(), owner.fragment.getView());
    }
}
