/*
 * Responds to a tapped search result by hiding the keyboard and building an ExploreBlockFragment
 * for the chosen preview. A back listener on that fragment pops the back stack, and the fragment
 * is added with animation into the add activity's container.
 */
package com.qualatec.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.qualatec.fragments.BlockPreviewCallback;
import com.qualatec.fragments.ExploreBlockFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.util.UiUtils;

/**
 * Callback for the preview search result selection interface.
 * Pushes the data preview fragment onto the tray.
 */
final class BlockPreviewListener implements BlockPreviewCallback {

	final AddActivity activity;
	
	BlockPreviewListener(AddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPreviewSelected(BlockPreviewModel model) {
		// The keyboard is hidden before the new fragment is added, so it does not cover the
		// preview.
		activity.hideKeyboard(activity.getSearchField());
		
		ExploreBlockFragment fragment = ExploreBlockFragment.newInstance(model);
		// The back listener reaches the activity through this listener and pops the fragment added
		// on the next line.
		fragment.setListener(new BlockPreviewBackListener(this));
		UiUtils.addFragmentWithAnimation((FragmentActivity) activity, (Fragment) fragment, AddActivity.getContainerId());
	}
	
}
