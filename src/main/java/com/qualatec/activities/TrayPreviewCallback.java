/*
 * Applies the notebook picked from the tray's initial selector. It tracks the pick as "Initial",
 * then stores the notebook as the activity's workbook and pushes it into the tray fragment. The
 * action button starts notebook creation.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.NotebookSelectorCallback;
import com.qualatec.models.block.Block;

/**
 * Callback for the data preview selector.
 */
final class TrayPreviewCallback implements NotebookSelectorCallback {

	final TrayAddListener parent;
	
	TrayPreviewCallback(TrayAddListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onNotebookSelected(Block account) {
		// Track the quick add selection
		parent.activity.getActivityOrigin();
		// The comparison uses the workbook still held before the assignment below. A null account
		// reports "same" as false and "none" as true.
		MixpanelHelper.trackQuickAddNotebookDropdown(
				parent.activity, 
				"Initial", 
				account != null && account.isSameAs(parent.activity.workbook), 
				account == null);
		parent.activity.workbook = account;
		// The tray fragment is updated alongside the activity, so both hold the same notebook.
		parent.fragment.setNotebook(account);
	}

	@Override
	public final void onActionClicked() {
		parent.activity.createNotebook();
	}
	
}
