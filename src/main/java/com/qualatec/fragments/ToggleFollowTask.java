/*
 * Background half of the notebook follow toggle. It asks the data manager to follow or unfollow
 * the notebook by uuid, then posts ToggleFollowUiUpdate to the UI with whether the call succeeded.
 */
package com.qualatec.fragments;

import android.content.Context;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.NotebookPreviewModel;

final class ToggleFollowTask implements Runnable {
    final ToggleFollowClickListener clickListener;

    ToggleFollowTask(ToggleFollowClickListener followClickListener) {
        this.clickListener = followClickListener;
    }

    @Override
    public final void run() {
        boolean success;
        // The direction comes from what the fragment currently shows: if it shows the notebook as
        // followed, the notebook is unfollowed; otherwise it is followed. The follow event is
        // tracked before the request, so it is recorded even if the request fails.
        if (ExploreNotebookFragment.isShowingFollowing(this.clickListener.fragment)) {
            success = this.clickListener.fragment.getApp().getDataManager().unfollowNotebook(this.clickListener.fragment.notebook.getUuid());
        } else {
            MixpanelHelper.trackFollowNotebook((Context)this.clickListener.fragment.getQualatecActivity(), (NotebookPreviewModel)this.clickListener.fragment.notebook);
            success = this.clickListener.fragment.getApp().getDataManager().followNotebook(this.clickListener.fragment.notebook.getUuid());
        }
        this.clickListener.fragment.runOnUi(new ToggleFollowUiUpdate(this, success));
    }
}
