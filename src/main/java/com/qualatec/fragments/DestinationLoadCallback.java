/*
 * Event subscription on the given channel that re-lays out the destination fragment whenever a
 * message arrives. The message payload is ignored.
 */
package com.qualatec.fragments;

import com.qualatec.util.events.Subscription;

import java.util.Map;

final class DestinationLoadCallback extends Subscription {

    final DestinationFragment fragment;

    DestinationLoadCallback(DestinationFragment fragment, String channel) {
        super(channel);
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Map data) {
        // Skips work once the fragment has been destroyed, since its view and settings item may no
        // longer be valid.
        if (!fragment.destroyed) {
            fragment.onLayoutModel(fragment.getSettingsItem(),
                    fragment.getView());
        }
    }
}
