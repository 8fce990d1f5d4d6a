package com.qualatec.activities;

import com.qualatec.fragments.CompletionCallback;
import com.qualatec.fragments.GlobalAddSaveFragment;

/**
 * Callback to handle the action of a user trying to save an item
 * which just kicks off the notebook picker for preview.
 */
final class SaveRequestListener implements CompletionCallback {

	final AddActivity activity;
	final GlobalAddSaveFragment fragment;
	
	SaveRequestListener(AddActivity activity, GlobalAddSaveFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}
	
	@Override
	public final void onCompleted() {
		// Saving first shows the notebook selector; the save fragment receives the chosen
		// notebook.
		activity.showNotebookSelector(new SavePreviewCallback(this));
	}	
	
}
