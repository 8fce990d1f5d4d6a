/*
 * Makes the shared item public. It hides the publish, privacy and link-change controls and shows
 * the link progress. It then marks the item published, flushes and logs the change. Finally it
 * attaches a PrivacyChangeListener to the activity, whose callbacks finish or abort the share.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.Transaction;

/**
 * Makes the item public
 */
final class PrivacyToggleClickListener implements View.OnClickListener
{
    final ShareDialog owner;

    PrivacyToggleClickListener(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.publishContainer.setVisibility(View.GONE);
        owner.privacyContainer.setVisibility(View.GONE);
        owner.linkChangeButton.setVisibility(View.GONE);
        // Progress replaces the controls until PrivacyChangeListener reports back.
        owner.linkProgress.setVisibility(View.VISIBLE);

        // update the privacy
        Transaction t = QualatecActivity.getDataAccess();
        t.setPublished(owner.itemModel, true);
        t.flushChanges();

        // log!
        MixpanelHelper.trackSharingPrivacy(owner.activity, owner.getShareKey(), owner.getDisplayTitle(), owner.getItemType().simpleName, owner.canCreateLink(), owner.isShared());

        owner.activity.attachListener(new PrivacyChangeListener(this));
    }
}
