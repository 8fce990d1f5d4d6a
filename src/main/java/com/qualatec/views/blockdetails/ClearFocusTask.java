/*
 * Posted runnable that clears focus from the note's text field, which NoteFocusListener handles by
 * saving the text.
 */
package com.qualatec.views.blockdetails;

final class ClearFocusTask implements Runnable {
	final NoteDetailsView noteDetails;

	ClearFocusTask(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final void run() {
		noteDetails.textField.clearFocus();
	}
}
