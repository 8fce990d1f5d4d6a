/*
 * Receives the text from the full-screen editor and saves it. It renders the text, stores it
 * converted from Markdown to HTML in the note's text field, and names an untitled note after its
 * non-empty first line. It then flushes the transaction and rebuilds the view, and it calls
 * notifySaved only when a name was set.
 */
package com.qualatec.views.blockdetails;

import android.text.TextUtils;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.TextCallback2;
import com.qualatec.util.BlockMetadataUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.text.MarkdownToHtml;

final class NoteEditorCallback extends TextCallback2 {
	final NoteDetailsView noteDetails;

	NoteEditorCallback(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final void onText(String text) {
		noteDetails.renderText(text);
		Transaction transaction = QualatecActivity.getDataAccess();
		transaction.setProperty(noteDetails.noteModel, BlockMetadataUtils.getTextField().getField(), (new MarkdownToHtml(text)).toHtml());
		boolean named = false;
		// Untitled notes take their name from the first line of the text
		if (TextUtils.isEmpty(noteDetails.noteModel.name)) {
			String title = StringUtils.firstLineSnippet(text);
			if (!TextUtils.isEmpty(title)) {
				transaction.setProperty(noteDetails.noteModel, BlockMetadataUtils.getNameField().getField(), title);
				named = true;
			}
		}
		transaction.flushChanges();
		noteDetails.refreshFields();
		if (named)
			noteDetails.notifySaved();
	}
}
