/*
 * Builds and shows plain AlertDialogs tied to an Activity: a one-button message, an OK/Cancel
 * confirm, and yes/no or custom two-choice dialogs. Each button gets a small listener from this
 * package that runs an optional Callback and then cancels the dialog. The show methods catch and
 * log any exception from show() instead of letting it propagate. The create methods return a
 * dialog that is not yet shown, so the caller must call show() on it.
 */
package com.qualatec.util.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.util.Callback;

public class AlertDialogs {

    /**
     * The dialog comes from createMessageDialog, so its single OK button only closes it.
     */
    public static void showMessage(final Activity activity, final String message) {
        AlertDialog dialog = createMessageDialog(activity, message);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e("SpringDialog", "Error showing dialog", e);
        }
    }

    public static void showConfirm(final Activity activity, final String message, final Callback okCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                new OkCallbackClickListener(okCallback));

        // With a null okCallback the dialog has only OK, which just closes it; a Cancel button is
        // added only when there is an action to decline.
        if (okCallback != null) {
            builder.setNegativeButton(activity.getResources().getString(R.string.cancel),
                    new CancelClickListener());
        }

        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);

        try {
            dialog.show();
        } catch (Exception e) {
            Log.e("SpringDialog", "Error showing dialog", e);
        }
    }

    public static AlertDialog createMessageDialog(final Activity activity, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getResources().getString(R.string.ok), new OkClickListener());

        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);

        return dialog;
    }

    /**
     * Supplies the yes/no wording for createChoiceDialog; yesCallback runs on the positive button
     * and noCallback on the negative, and either may be null.
     */
    public static AlertDialog createYesNoDialog(final Activity activity, final String message, final Callback yesCallback, final Callback noCallback) {
        return createChoiceDialog(activity,
                message,
                activity.getResources().getString(R.string.yes),
                activity.getResources().getString(R.string.no),
                yesCallback, noCallback);
    }

    public static AlertDialog createChoiceDialog(final Activity activity, final String message, final String yesText, final String noText, final Callback yesCallback, final Callback noCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(yesText, new YesClickListener(yesCallback));
        builder.setNegativeButton(noText, new NoClickListener(noCallback));

        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);

        return dialog;
    }
}
