/*
 * Tap handler on a collapsible container that asks setExpanded for the opposite of the current
 * state; setExpanded may still force the state to false.
 */
package com.qualatec.views.blockdetails;

import android.view.View;

final class ExpandClickListener implements android.view.View.OnClickListener {
	final BlockDetailsView blockDetails;

	ExpandClickListener(BlockDetailsView blockdetailsview) {
		blockDetails = blockdetailsview;
	}

	@Override
	public final void onClick(View view) {
		blockDetails.setExpanded(!blockDetails.expanded);
	}
}
