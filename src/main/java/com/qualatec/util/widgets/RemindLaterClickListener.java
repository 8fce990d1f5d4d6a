/*
 * Handles the remind-later button: for the current rate dialog it stores the click time in
 * milliseconds under date_reminder, when an editor is set, and closes the dialog.
 */
package com.qualatec.util.widgets;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RemindLaterClickListener implements View.OnClickListener {

    final Dialog dialog;
    final SharedPreferences.Editor editor;

    RemindLaterClickListener(final Dialog dialog, final SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        if (AppRater.rateDialog == dialog) {
            if (editor != null) {
                editor.putLong("date_reminder", System.currentTimeMillis());
                editor.commit();
            }

            dialog.dismiss();
        }
    }
}
