/*
 * Applies a notebook picked from the save preview's dropdown. It tracks the pick, hides the
 * keyboard, and writes the notebook to both the activity's workbook and the save fragment. The
 * chooser's action button starts notebook creation.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.NotebookSelectorCallback;
import com.qualatec.models.block.Block;

/**
 * Callback for save notebook preview selector.
 */
final class SavePreviewCallback implements NotebookSelectorCallback {

	final SaveRequestListener parent;
	
	SavePreviewCallback(SaveRequestListener parent) {
		this.parent = parent;
	}	
	
	@Override
	public final void onNotebookSelected(Block account) {
		
		// Track dropdown click interaction
		parent.activity.getActivityOrigin();
		// The "same notebook" flag compares against the workbook before it is overwritten below. A
		// null account yields false for that flag and true for the last one.
		MixpanelHelper.trackQuickAddNotebookDropdown(parent.activity.getSelf(), "Preview", account != null &&
				account.isSameAs(parent.activity.workbook), account == null);
		
		// Close the keyboard
		parent.activity.hideKeyboard(
				parent.activity.getSearchField());
		
		// Set the workbook
		parent.activity.workbook = account;
		// Activity and fragment are both updated, so later reads of either see the same notebook.
		parent.fragment.setNotebook(account);
		
	}
	
	@Override
	public final void onActionClicked() {
		parent.activity.createNotebook();
	}
	
}
