/*
 * Click handler for one metadata row that opens the editor for the field the row was built from.
 * It goes through the view's editField, which subclasses may override.
 */
package com.qualatec.views.blockdetails;

import android.view.View;

import com.qualatec.models.BlockFieldModel;

final class BlockFieldClickListener implements android.view.View.OnClickListener {
	final BlockDetailsView blockDetails;
	final BlockFieldModel field;

	BlockFieldClickListener(BlockDetailsView blockdetailsview, BlockFieldModel blockfieldmodel) {
		blockDetails = blockdetailsview;
		field = blockfieldmodel;
	}

	@Override
	public final void onClick(View view) {
		blockDetails.editField(field);
	}
}
