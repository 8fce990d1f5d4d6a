/*
 * Hides the owner's publish container with GONE so it takes no layout space;
 * ShowProgressClickListener makes it visible again.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Hides the publish panel
 */
final class HideProgressClickListener implements View.OnClickListener
{
    private final ShareDialog owner;

    HideProgressClickListener(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.publishContainer.setVisibility(View.GONE);
    }
}
