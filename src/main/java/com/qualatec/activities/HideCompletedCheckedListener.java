/*
 * Reacts to the hide-completed checkbox. The new state is kept on the activity and saved in the
 * "hideCompleted" preferences, keyed by the notebook uuid so each notebook keeps its own setting.
 * The content is then refreshed and the dialog closed.
 */
package com.qualatec.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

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
        SharedPreferences.Editor editor = activity.getSharedPreferences("hideCompleted", Context.MODE_PRIVATE).edit();
        editor.putBoolean(activity.notebookUuid, activity.hideCompleted);
        // commit writes synchronously, so the value is stored before refreshContent runs.
        editor.commit();
        activity.refreshContent();
        dialog.cancel();
    }
}
