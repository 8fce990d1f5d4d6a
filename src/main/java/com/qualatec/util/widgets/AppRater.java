/*
 * Prompts the user to rate the app. getRateIntent picks a store intent that some installed
 * activity can handle. showRateDialog builds a non-cancelable custom dialog whose three buttons
 * open that intent, record a reminder time, or set a never-show flag through the given preferences
 * editor. The static rateDialog holds the dialog currently up; the button listeners act only while
 * it still points at their own dialog, and DismissListener clears it on dismiss.
 */
package com.qualatec.util.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualatec.R;

import java.util.List;

public final class AppRater {

    /**
     * Holds the dialog last shown by showRateDialog, or null; the button and dismiss listeners in
     * this package read and clear it.
     */
    static Dialog rateDialog;

    /**
     * Returns null when neither store intent resolves, so callers must check the result before
     * starting it.
     */
    public static Intent getRateIntent(final Context context) {
        Intent intent;

        // Try Android Market
        final Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        intent = new Intent(Intent.ACTION_VIEW, marketUri);

        if (isIntentResolvable(context, intent)) {
            return intent;
        }

        // Fall back to the alternative shop's product page
        intent = new Intent("com.bn.sdk.shop.details");
        intent.putExtra("product_details_ean", "2940043350268");
        if (isIntentResolvable(context, intent)) {
            return intent;
        }

        return null;
    }

    private static boolean isIntentResolvable(final Context context, final Intent intent) {
        // MATCH_DEFAULT_ONLY limits matches to activities accepting CATEGORY_DEFAULT, which are
        // the ones startActivity can launch for this implicit intent.
        final List matches =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return matches.size() > 0;
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final String appTitle = context.getString(R.string.qualatec);
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.appirater, null);
        // Only one rate dialog stays up: an earlier one is closed first, and the identity checks
        // in its listeners stop it from clearing, or acting for, the new one.
        if (rateDialog != null) {
            rateDialog.dismiss();
        }

        final Dialog dialog = new Dialog(context);
        dialog.setTitle(String.format(context.getString(R.string.appirater_rate_title), appTitle));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        // The back key and outside taps cannot close it, so the user must pick one of the three
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DismissListener(dialog));

        ((TextView) view.findViewById(R.id.appirater_title))
                .setText(String.format(context.getString(R.string.appirater_rate_title), appTitle));
        ((TextView) view.findViewById(R.id.appirater_message))
                .setText(String.format(context.getString(R.string.appirater_rate_message), appTitle));


        Button rateButton = (Button) view.findViewById(R.id.appirater_rate);
        rateButton.setText(String.format(context.getString(R.string.appirater_rate), appTitle));
        rateButton.setOnClickListener(new RateClickListener(dialog, context, editor));

        Button rateLaterButton = (Button) view.findViewById(R.id.appirater_rate_later);
        rateLaterButton.setText(context.getString(R.string.appirater_rate_later));
        rateLaterButton.setOnClickListener(new RemindLaterClickListener(dialog, editor));

        Button noThanksButton = (Button) view.findViewById(R.id.appirater_cancel);
        noThanksButton.setText(context.getString(R.string.appirater_rate_cancel));
        noThanksButton.setOnClickListener(new NeverShowClickListener(dialog, editor));

        dialog.show();
        rateDialog = dialog;
    }
}
