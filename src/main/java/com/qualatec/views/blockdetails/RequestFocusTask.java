/*
 * Posted runnable that gives the note's text field focus, which makes NoteFocusListener show the
 * keyboard.
 */
package com.qualatec.views.blockdetails;

final class RequestFocusTask implements Runnable {
	final NoteDetailsView noteDetails;

	RequestFocusTask(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final void run() {
		noteDetails.textField.requestFocus();
	}
}
