/*
 * Makes the owner's publish container visible on click; HideProgressClickListener and
 * PrivacyToggleClickListener hide it again.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Shows the publish panel
 */
final class ShowProgressClickListener implements View.OnClickListener
{
    private final ShareDialog owner;

    ShowProgressClickListener(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.publishContainer.setVisibility(View.VISIBLE);
    }
}
