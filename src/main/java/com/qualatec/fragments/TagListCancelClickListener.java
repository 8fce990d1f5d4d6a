/*
 * Cancels tag editing without saving. A dialog is dismissed; otherwise the activity's result is
 * set to RESULT_USER_CANCEL and the fragment closes.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.Constants;

final class TagListCancelClickListener implements View.OnClickListener {
    final TagListFragment fragment;

    TagListCancelClickListener(TagListFragment tagListFragment) {
        this.fragment = tagListFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.isDialog()) {
            this.fragment.dismiss();
            return;
        }
        // Set before closing so the result is in place when the activity finishes.
        this.fragment.getActivity().setResult(Constants.RESULT_USER_CANCEL);
        this.fragment.closeFragment();
    }
}
