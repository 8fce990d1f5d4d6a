package com.qualatec.activities;

import com.qualatec.fragments.DestinationNavCallback;

import java.util.Map;

/**
 * Sends destination navigation events on to the owning activity's handlers.
 */
final class SettingsCallback implements DestinationNavCallback {
    final MyStuffActivity activity;

    SettingsCallback(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onAction() {
        activity.access$3300(activity);
    }

    @Override
    public final void onTagSelected(Map item) {
        // The tag map is passed on as received.
        activity.access$2600(activity, item);
    }
}
