package com.qualatec.activities;

import com.qualatec.fragments.DismissCallback;
import com.qualatec.fragments.GlobalAddTrayFragment;

/**
 * Listener for the dismiss action of the tray, which
 * launches the notebook selector.
 */
final class TrayAddListener implements DismissCallback {

	final AddActivity activity;
	final GlobalAddTrayFragment fragment;
	
	TrayAddListener(AddActivity activity,
			GlobalAddTrayFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}
	
	@Override
	public final void onDismiss() {
		// Opens the notebook selector; the selection is applied to this tray fragment.
		activity.showNotebookSelector(new TrayPreviewCallback(this));
	}
	
}
