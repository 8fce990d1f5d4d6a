/*
 * Handles the back button on the quick-add preview. It records a back event for the "Preview"
 * screen through the analytics helper, then calls the activity's onBackPressed, so the normal back
 * behaviour runs instead of the activity being finished outright.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;

final class AddSavePreviewBackClickListener implements View.OnClickListener {
    final GlobalAddSaveFragment fragment;

    AddSavePreviewBackClickListener(GlobalAddSaveFragment globalAddSaveFragment) {
        this.fragment = globalAddSaveFragment;
    }

    @Override
    public final void onClick(View view) {
        QualatecActivity activity = this.fragment.getQualatecActivity();
        this.fragment.getQualatecActivity().getActivityOrigin();
        MixpanelHelper.trackQuickAddBack(activity, "Preview");
        this.fragment.getActivity().onBackPressed();
    }
}
