/*
 * Saves the inline note text when the text field loses focus and shows the keyboard when the field
 * gains focus. In both cases the listener is told the note expanded (focus gained) or collapsed
 * (focus lost).
 */
package com.qualatec.views.blockdetails;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.util.BlockMetadataUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.text.MarkdownToHtml;

final class NoteFocusListener implements View.OnFocusChangeListener {
	final NoteDetailsView noteDetails;

	NoteFocusListener(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// The save converts the Markdown in the field to HTML and names an untitled note from its
		// first line when that line is not empty. It then flushes, rebuilds the view and calls
		// notifySaved only if a name was set. The keyboard is hidden last.
		if (!hasFocus) {
			String text = noteDetails.textField.getText().toString();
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
			noteDetails.activity.hideKeyboard(noteDetails.textField);
		} else {
			noteDetails.activity.showKeyboard(noteDetails.textField);
		}
		noteDetails.notifyExpandChanged(hasFocus, true);
	}
}
