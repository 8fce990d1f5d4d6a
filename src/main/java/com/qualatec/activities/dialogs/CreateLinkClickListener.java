/*
 * Handles the button that asks for a new link. It hides the link, target and change-link views,
 * shows the progress indicator, and requests a fresh link whose result goes to CreateLinkCallback.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

final class CreateLinkClickListener implements View.OnClickListener {

    final ShareDialog owner;

    CreateLinkClickListener(ShareDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.changeLinkContainer.setVisibility(View.GONE);
        owner.linkCreateButton.setVisibility(View.GONE);
        owner.targetsContainer.setVisibility(View.GONE);
        owner.targetsText.setVisibility(View.GONE);
        owner.linkText.setVisibility(View.GONE);
        owner.linkChangeButton.setVisibility(View.GONE);
        owner.linkProgress.setVisibility(View.VISIBLE);

        ShareDialog.createShareIntent(owner, new CreateLinkCallback(this), true);
    }
}
