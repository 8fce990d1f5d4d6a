/*
 * Handles the close button on the quick-add preview. It records a close event for the "Preview"
 * screen through the analytics helper, then finishes the hosting activity, so the whole screen
 * goes away instead of stepping back one level.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;

final class AddSaveCloseClickListener implements View.OnClickListener {
    final GlobalAddSaveFragment fragment;

    AddSaveCloseClickListener(GlobalAddSaveFragment globalAddSaveFragment) {
        this.fragment = globalAddSaveFragment;
    }

    @Override
    public final void onClick(View view) {
        QualatecActivity activity = this.fragment.getQualatecActivity();
        this.fragment.getQualatecActivity().getActivityOrigin();
        MixpanelHelper.trackQuickAddClose(activity, "Preview");
        this.fragment.getActivity().finish();
    }
}
