/*
 * Background half of the follow-all toggle on a user profile. It follows or unfollows the
 * fragment's userName through the data manager, then posts UserFollowUiUpdate with whether that
 * succeeded.
 */
package com.qualatec.fragments;

import android.content.Context;
import android.text.TextUtils;

import com.qualatec.analytics.MixpanelHelper;

final class UserFollowTask implements Runnable {
    final UserFollowClickListener clickListener;

    UserFollowTask(UserFollowClickListener userFollowClickListener) {
        this.clickListener = userFollowClickListener;
    }

    @Override
    public final void run() {
        boolean success;
        // If the profile currently shows follow-all, this tap unfollows; otherwise it follows.
        if (ExploreUserFragment.isFollowingAll(this.clickListener.fragment)) {
            success = this.clickListener.fragment.getApp().getDataManager().unfollowUser(this.clickListener.fragment.userName);
        } else {
            // Follow tracking needs a loaded preview with a non-empty username and runs before the
            // request. Without a preview the tracking is skipped, but the follow still proceeds by
            // userName.
            if (this.clickListener.fragment.userPreview != null && !TextUtils.isEmpty((CharSequence)this.clickListener.fragment.userPreview.getUsername())) {
                MixpanelHelper.trackFollowUser((Context)this.clickListener.fragment.getQualatecActivity(), this.clickListener.fragment.userPreview.getUsername());
            }
            success = this.clickListener.fragment.getApp().getDataManager().followUser(this.clickListener.fragment.userName);
        }
        this.clickListener.fragment.runOnUi(new UserFollowUiUpdate(this, success));
    }
}
