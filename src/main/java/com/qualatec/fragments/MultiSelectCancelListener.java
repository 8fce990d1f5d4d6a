package com.qualatec.fragments;

import android.view.View;

final class MultiSelectCancelListener implements View.OnClickListener {
	final MultiSelectFragment multiSelectFragment;

	MultiSelectCancelListener(MultiSelectFragment multiSelectFragment) {
		this.multiSelectFragment = multiSelectFragment;
	}

	@Override
	public final void onClick(View v) {
		if (this.multiSelectFragment.getTargetFragment() == null) {
			// Result code 100 means cancelled without a target fragment.
			this.multiSelectFragment.getActivity().setResult(100);
			this.multiSelectFragment.closeFragment();
		} else {
			this.multiSelectFragment.dismiss();
		}
	}

}
