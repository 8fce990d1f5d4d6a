/*
 * Forwards navigation events to MyStuffActivity. The action opens the collaborators view, and a
 * selected tag's map is passed to selectLocation.
 */
package com.qualatec.activities;

import com.qualatec.fragments.DestinationNavCallback;

import java.util.Map;

final class SettingsCallback implements DestinationNavCallback {
    final MyStuffActivity activity;

    SettingsCallback(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onAction() {
        MyStuffActivity.showCollaborators(activity);
    }

    @Override
    public final void onTagSelected(Map item) {
        MyStuffActivity.selectLocation(activity, item);
    }
}
