/*
 * Dialog dismiss hook that passes its owning QualatecActivity to QualatecActivity.access$2400, so
 * that step runs however the dialog is closed.
 */
package com.qualatec.activities;

import android.content.DialogInterface;

final class AddDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    final QualatecActivity activity;

    AddDismissListener(QualatecActivity qualatecActivity)
    {
        activity = qualatecActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        QualatecActivity.access$2400(activity);
    }
}
