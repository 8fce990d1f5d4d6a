/*
 * Opens the current user's explore view from the slide-out navigation. On tablets it is a fragment
 * shown through the nav fragment. Elsewhere it is a separate ExploreUserActivity that receives the
 * username as the "userName" extra.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.view.View;

import com.qualatec.activities.ExploreUserActivity;
import com.qualatec.util.DeviceUtils;

final class ExploreUserClickListener implements View.OnClickListener {
    final SlideoutNavFragment fragment;

    ExploreUserClickListener(SlideoutNavFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (DeviceUtils.isTablet()) {
            ExploreUserFragment fragment = new ExploreUserFragment();
            fragment.setUserName(this.fragment.getApp().getUsername());
            this.fragment.showFragment(fragment);
            return;
        }
        Intent intent = new Intent(this.fragment.getActivity(), ExploreUserActivity.class);
        // CLEAR_TOP brings back an ExploreUserActivity already in the task, closing the activities
        // above it, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userName", this.fragment.getApp().getUsername());
        this.fragment.startActivity(intent);
    }
}
