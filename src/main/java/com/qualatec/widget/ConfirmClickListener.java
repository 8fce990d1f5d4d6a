/*
 * Handles the configure screen's confirm button. It applies the dialog's settings to the owner's
 * widget and asks the application to refresh widgets with that id. It then closes the dialog and
 * finishes with RESULT_OK carrying EXTRA_APPWIDGET_ID.
 */
package com.qualatec.widget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.qualatec.QualatecApplication;

final class ConfirmClickListener implements View.OnClickListener {
    final BaseWidgetConfigure owner;
    final Dialog dialog;

    ConfirmClickListener(BaseWidgetConfigure theCfg, Dialog theDialog) {
        owner = theCfg;
        dialog = theDialog;
    }

    @Override
    public final void onClick(View v) {
        // Applied first, ahead of the refresh and the result, so everything after it works from
        // the new configuration.
        BaseWidgetConfigure.configureWidget(owner, owner.widgetId, owner.getTypeName(), dialog);

        // Update existing widgets of this id
        final QualatecApplication app = QualatecApplication.getInstanceLegacy();
        app.updateWidgets(owner.widgetId);

        // Return with the widget id
        final Intent extra = new Intent();
        // A configuration activity is expected to return RESULT_OK with this extra for the host to
        // keep a newly added widget.
        extra.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);

        // Cancel the dialog
        dialog.cancel();
        // Must come before finish() so the result is delivered to the caller.
        owner.setResult(Activity.RESULT_OK, extra);

        // All done
        owner.finish();
    }
}
