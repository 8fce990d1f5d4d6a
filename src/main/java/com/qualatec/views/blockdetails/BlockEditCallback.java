/*
 * Field-editor callback that, once a value is saved, rebuilds the detail rows of its
 * BlockDetailsView and then notifies its listener.
 */
package com.qualatec.views.blockdetails;

import com.qualatec.util.FieldEditCallback;

final class BlockEditCallback extends FieldEditCallback {
	final BlockDetailsView blockDetails;

	BlockEditCallback(BlockDetailsView blockdetailsview) {
		blockDetails = blockdetailsview;
	}

	@Override
	public final void onSaved() {
		blockDetails.refreshFields();
		blockDetails.notifyDeleted();
	}
}
