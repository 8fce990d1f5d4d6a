/*
 * Hides the owner's link-changing container with GONE, so it also stops taking layout space;
 * ShowPanelClickListener shows it again.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Hides the link changing panel
 */
final class HidePanelClickListener implements View.OnClickListener
{
    private final ShareDialog owner;

    HidePanelClickListener(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.changeLinkContainer.setVisibility(View.GONE);
    }
}
