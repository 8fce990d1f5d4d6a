/*
 * Final step after a link is removed: it records a "Remove" sharing-link event for the dialog
 * reached through the two parent callbacks, and ignores the intent it receives.
 */
package com.qualatec.activities.dialogs;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.util.ViewAction;

final class RemoveLinkDoneCallback implements ViewAction {

    RemoveLinkCallback parent;

    RemoveLinkDoneCallback(RemoveLinkCallback callback) {
        super();
        this.parent = callback;
    }

    @Override
    public final void accept(Object obj) {
        // parent.parent is the RemoveLinkClickListener that holds the dialog.
        ShareDialog shareDialog = parent.parent.shareDialog;

        MixpanelHelper.trackSharingLink(shareDialog.activity, shareDialog.getShareKey(),
                shareDialog.getDisplayTitle(),
                shareDialog.getItemType().simpleName,
                shareDialog.canCreateLink(), shareDialog.isShared(),
                "Remove");
    }
}
