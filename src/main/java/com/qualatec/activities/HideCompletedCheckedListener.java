package com.qualatec.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the hide-completed choice per notebook and refreshes the list.
 */
final class HideCompletedCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MyStuffActivity activity;
    final Dialog dialog;

    HideCompletedCheckedListener(MyStuffActivity owner, Dialog popup) {
        activity = owner;
        dialog = popup;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.hideCompleted = checked;
        // Mode 1 is the same value as MODE_WORLD_READABLE used for the sort preferences.
        SharedPreferences.Editor editor = activity.getSharedPreferences("hideCompleted", 0).edit();
        // Keyed by notebook uuid, so each notebook keeps its own setting.
        editor.putBoolean(activity.notebookUuid, activity.hideCompleted);
        editor.commit();
        activity.refreshContent();
        dialog.cancel();
    }
}
