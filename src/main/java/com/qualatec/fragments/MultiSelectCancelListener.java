/*
 * Cancels a multi-select. With no target fragment it reports RESULT_USER_CANCEL to the activity
 * and closes; when a target fragment exists it only dismisses and sends no result.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.Constants;

final class MultiSelectCancelListener implements View.OnClickListener {
	final MultiSelectFragment multiSelectFragment;

	MultiSelectCancelListener(MultiSelectFragment multiSelectFragment) {
		this.multiSelectFragment = multiSelectFragment;
	}

	@Override
	public final void onClick(View v) {
		if (this.multiSelectFragment.getTargetFragment() == null) {
			// Cancelled without a target fragment.
			this.multiSelectFragment.getActivity().setResult(Constants.RESULT_USER_CANCEL);
			this.multiSelectFragment.closeFragment();
		} else {
			this.multiSelectFragment.dismiss();
		}
	}

}
