/*
 * Event subscription on the given channel that hands destination updates to the UI thread by
 * posting a DestinationUpdateRunnable built around this callback.
 */
package com.qualatec.fragments;

import com.qualatec.util.events.Subscription;

import java.util.Map;

final class DestinationUiCallback extends Subscription {
    final DestinationFragment fragment;

    DestinationUiCallback(DestinationFragment fragment,
            String channel) {
        super(channel);
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Map data) {
        // The destroyed check comes before getActivity, which a destroyed fragment may no longer
        // have.
        if (!fragment.destroyed) {
            fragment.getActivity().runOnUiThread(
                    new DestinationUpdateRunnable(this));
        }
    }
}
