/*
 * Handles the remove-link button. It hides the change-link panel, asks the server to delete the
 * link named by the same three keys used to create it, and routes the result through
 * PrivacyCheckCallback to RemoveLinkCallback.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

import com.qualatec.QualatecApplication;

final class RemoveLinkClickListener implements View.OnClickListener {

    final ShareDialog shareDialog;

    RemoveLinkClickListener(ShareDialog dialog) {
        shareDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        shareDialog.changeLinkContainer.setVisibility(View.GONE);

        shareDialog.activity.trackTask(QualatecApplication.getInstanceLegacy()
                        .getDataManager().deleteSpringmeUrl(shareDialog.getLinkUrlSource(),
                                shareDialog.getLinkId(), shareDialog.getItemId()),
                new PrivacyCheckCallback(shareDialog, new RemoveLinkCallback(this)));
    }
}
