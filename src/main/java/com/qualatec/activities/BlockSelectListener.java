/*
 * Opens the save fragment for a selected preview model through AddActivity's static helper.
 */
package com.qualatec.activities;

import com.qualatec.fragments.PreviewCallback;
import com.qualatec.models.BlockPreviewModel;

final class BlockSelectListener implements PreviewCallback {
	
	final AddActivity activity;
	
	BlockSelectListener(AddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreviewSelected(BlockPreviewModel model) {
		AddActivity.showSaveFragment(activity, model);
	}
	
}
