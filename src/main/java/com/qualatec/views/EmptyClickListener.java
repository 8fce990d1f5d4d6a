/*
 * Click handler for the empty-feed text that asks the SpringFPV held by the given
 * FilterSelectionListener to post comment focus.
 */
package com.qualatec.views;

import android.view.View;

final class EmptyClickListener implements android.view.View.OnClickListener {
	final FilterSelectionListener filterListener;

	EmptyClickListener(FilterSelectionListener listener) {
		filterListener = listener;
	}

	@Override
	public final void onClick(View view) {
		SpringFPV.postCommentFocus(filterListener.fpv);
	}
}
