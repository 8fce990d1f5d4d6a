/*
 * Handles a pick from the tray's notebook chooser by storing the block as the activity's workbook
 * and passing it on to the wrapped listener, then closes the chooser. The action button starts
 * notebook creation instead.
 */
package com.qualatec.activities;

import com.qualatec.fragments.NotebookSelectorCallback;
import com.qualatec.models.block.Block;

/**
 * Callback for the tray notebook chooser.
 */
final class AddTrayCallback implements NotebookSelectorCallback {

	final AddActivity activity;
	final NotebookSelectorCallback listener;
	
	AddTrayCallback(AddActivity activity, NotebookSelectorCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onNotebookSelected(Block account) {
		// The workbook is assigned before the listener runs, so a listener that reads
		// activity.workbook sees the new choice.
		activity.workbook = account;
		
		listener.onNotebookSelected(account);
		
		// Popping the back stack last removes the chooser only after the selection has been
		// recorded and forwarded.
		activity.getSupportFragmentManager().popBackStack();
	}

	@Override
	public final void onActionClicked() {
		activity.createNotebook();
	}
	
}
