package com.qualatec.activities;

import com.qualatec.fragments.ExploreAction;

/**
 * Listens for the back button for the block preview after
 * the search action has been taken.
 */
final class BlockPreviewBackListener extends ExploreAction {

	final BlockPreviewListener parent;
	
	/* package */ BlockPreviewBackListener(BlockPreviewListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onFinished() {
		// Popping the back stack returns to the search results.
		parent.activity.getSupportFragmentManager().popBackStack();
	}
	
}
