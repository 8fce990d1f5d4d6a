/*
 * Builds a dialog with no title bar that shows the learn_more string rendered from HTML with
 * working links; clicking the get_started view cancels it. The dialog is returned without being
 * shown, so the caller must call show().
 */
package com.qualatec.activities.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.util.widgets.ViewUtils;

public class LearnMoreDialog {
    private LearnMoreDialog() {
        // not instantiable
    }

    public static Dialog get(Activity context) {
        final Dialog dialog = new Dialog(context);
        // This has to come before setContentView, because Android rejects window features
        // requested after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learn_more);
        TextView learnMoreText = (TextView) dialog.findViewById(R.id.learn_more);
        learnMoreText.setText(Html.fromHtml(context.getString(R.string.learn_more)));
        ViewUtils.addLinkMovement(learnMoreText);
        final View button = dialog.findViewById(R.id.get_started);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.cancel();
            }
        });
        return dialog;
    }
}
