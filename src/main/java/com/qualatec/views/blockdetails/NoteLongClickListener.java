/*
 * Long-press handler on an owned note's WebView that edits the note's text field and returns true,
 * so the long press is consumed.
 */
package com.qualatec.views.blockdetails;

import android.view.View;

import com.qualatec.util.BlockMetadataUtils;

final class NoteLongClickListener implements View.OnLongClickListener {
	final NoteDetailsView noteDetails;

	NoteLongClickListener(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final boolean onLongClick(View view) {
		noteDetails.editField(BlockMetadataUtils.getTextField());
		return true;
	}
}
