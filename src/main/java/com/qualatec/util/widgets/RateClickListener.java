/*
 * Handles the rate button. While its dialog is still AppRater.rateDialog, it opens a store intent
 * if one resolves, stores rateclicked as true when an editor was given, and closes the dialog.
 */
package com.qualatec.util.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class RateClickListener implements View.OnClickListener {

    final Dialog dialog;
    final Context context;
    final SharedPreferences.Editor editor;

    RateClickListener(final Dialog dialog, final Context context, final SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        if (AppRater.rateDialog == dialog) {
            Intent intent = AppRater.getRateIntent(context);
            // getRateIntent gives null when no store activity resolves; the click is still
            // recorded and the dialog still closed.
            if (intent != null) {
                context.startActivity(intent);
            }

            if (editor != null) {
                editor.putBoolean("rateclicked", true);
                editor.commit();
            }

            dialog.dismiss();
        }
    }
}
