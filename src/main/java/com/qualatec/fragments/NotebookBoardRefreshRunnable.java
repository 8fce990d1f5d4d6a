/*
 * Deferred task that collapses the side panel through togglePanel(false), but only while the
 * fragment is still attached.
 */
package com.qualatec.fragments;

final class NotebookBoardRefreshRunnable implements Runnable {
	final NotebookBoardFragment notebookBoardFragment;

	NotebookBoardRefreshRunnable(NotebookBoardFragment notebookBoardFragment) {
		this.notebookBoardFragment = notebookBoardFragment;
	}

	@Override
	public final void run() {
		if (this.notebookBoardFragment.isAdded()) {
			NotebookBoardFragment.togglePanel(this.notebookBoardFragment, false);
		}

	}
}
