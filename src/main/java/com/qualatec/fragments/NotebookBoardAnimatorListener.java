/*
 * Runs when the side panel animation ends. It re-enables the panel toggle and, for a hide
 * animation, makes the panel invisible only after it has finished moving.
 */
package com.qualatec.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class NotebookBoardAnimatorListener extends AnimatorListenerAdapter {
	final NotebookBoardFragment notebookBoardFragment;

	final boolean hide;

	NotebookBoardAnimatorListener(NotebookBoardFragment notebookBoardFragment, boolean hide) {
		this.notebookBoardFragment = notebookBoardFragment;
		this.hide = hide;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		this.notebookBoardFragment.panelToggle.setEnabled(true);
		if (this.hide) {
			this.notebookBoardFragment.sidePanel.setVisibility(View.INVISIBLE);
		}

	}
}
