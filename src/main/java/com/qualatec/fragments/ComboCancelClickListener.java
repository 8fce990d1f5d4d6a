/*
 * Handles the cancel button of the combo box: a dialog shown for a target fragment is simply
 * dismissed, while a standalone one reports user-cancel to its activity and closes.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.Constants;

final class ComboCancelClickListener implements View.OnClickListener {
    final ComboBoxFragment fragment;

    ComboCancelClickListener(ComboBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // With a target fragment the fragment was shown as a dialog, so dismissing it returns no
        // value to the target.
        if (fragment.getTargetFragment() != null) {
            fragment.dismiss();
        } else {
            fragment.getActivity().setResult(Constants.RESULT_USER_CANCEL);
            fragment.closeFragment();
        }
    }
}
