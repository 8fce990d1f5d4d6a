/*
 * Closes the share dialog held by the owning ShareDialog when its view is clicked.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Dismisses the share dialog
 */
final class CancelClickListener2 implements View.OnClickListener
{
    private final ShareDialog owner;

    CancelClickListener2(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.shareDialog.dismiss();
    }
}
