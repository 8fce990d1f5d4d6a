/*
 * On click, asks ShareDialog to build the share intent and passes a CreateResultCallback, which
 * starts that intent and records a "Create" action.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Shares when create is clicked
 */
final class CreateClickListener implements View.OnClickListener
{
    final ShareDialog owner;

    CreateClickListener(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        ShareDialog.createShareIntent(owner, new CreateResultCallback(this), true);
    }
}
