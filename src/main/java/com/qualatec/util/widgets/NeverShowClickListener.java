/*
 * Handles the rate dialog's never-show button. While its dialog is still AppRater.rateDialog, it
 * stores dontshow as true if an editor was given and closes the dialog; clicks on a stale dialog
 * do nothing.
 */
package com.qualatec.util.widgets;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NeverShowClickListener implements View.OnClickListener {

    final Dialog dialog;
    final SharedPreferences.Editor editor;

    NeverShowClickListener(final Dialog dialog, final SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        if (AppRater.rateDialog == dialog) {
            if (editor != null) {
                editor.putBoolean("dontshow", true);
                editor.commit();
            }

            dialog.dismiss();
        }
    }
}
