/*
 * Makes the owner's link-changing container visible on click; HidePanelClickListener hides it
 * again with GONE.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Shows the link changing panel
 */
final class ShowPanelClickListener implements View.OnClickListener
{
    private final ShareDialog owner;

    ShowPanelClickListener(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.changeLinkContainer.setVisibility(View.VISIBLE);
    }
}
