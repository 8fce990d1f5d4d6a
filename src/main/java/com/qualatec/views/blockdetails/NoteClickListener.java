/*
 * Tap handler on an owned note's container that edits the note's text field. That either focuses
 * the inline editor or opens the full editor.
 */
package com.qualatec.views.blockdetails;

import android.view.View;

import com.qualatec.util.BlockMetadataUtils;

final class NoteClickListener implements android.view.View.OnClickListener {
	final NoteDetailsView noteDetails;

	NoteClickListener(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final void onClick(View view) {
		noteDetails.editField(BlockMetadataUtils.getTextField());
	}
}
