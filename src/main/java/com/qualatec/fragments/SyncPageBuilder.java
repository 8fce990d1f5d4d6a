/*
 * Fills a preboarding page of the register pager by showing the sync drawable in its feature
 * image. RegisterPageFragment runs it for page index 1.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;
import com.qualatec.util.ViewAction;

/**
 * Page builder for the sync page.
 */
final class SyncPageBuilder implements ViewAction {

	final RegisterPageFragment fragment;

	SyncPageBuilder(RegisterPageFragment registerPageFragment) {
		this.fragment = registerPageFragment;
	}

	@Override
	public final void accept(Object object) {
		View container = (View) object;
		RegisterPageFragment.setFeatureImage(container, R.drawable.preboarding_sync);
	}
}
