/*
 * Starts the share flow once the dialog is visible. It hides the link and target views, shows
 * progress, and fetches the existing link without creating one, handing the result to
 * ShowShareCallback.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;
import android.view.View;

final class ShowShareListener implements DialogInterface.OnShowListener {

    final ShareDialog owner;

    ShowShareListener(ShareDialog dialog) {
        this.owner = dialog;
    }


    @Override
    public final void onShow(DialogInterface dialog) {
        owner.linkCreateButton.setVisibility(View.GONE);
        owner.targetsContainer.setVisibility(View.GONE);
        owner.targetsText.setVisibility(View.GONE);
        owner.linkText.setVisibility(View.GONE);
        owner.linkChangeButton.setVisibility(View.GONE);
        owner.linkProgress.setVisibility(View.VISIBLE);

        ShareDialog.createShareIntent(owner, new ShowShareCallback(this), false);
    }
}
