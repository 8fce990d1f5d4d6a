/*
 * Cancel in the media picker just dismisses the dialog fragment and leaves the item selection
 * flags as they are.
 */
package com.qualatec.fragments;

import android.view.View;

final class MediaSelectorCancelListener implements View.OnClickListener {
	final MediaSelectorFragment mediaSelectorFragment;

	MediaSelectorCancelListener(MediaSelectorFragment mediaSelectorFragment) {
		this.mediaSelectorFragment = mediaSelectorFragment;
	}

	@Override
	public final void onClick(View v) {
		this.mediaSelectorFragment.dismiss();
	}
}
