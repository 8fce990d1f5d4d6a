/*
 * Fills a preboarding page of the register pager by showing the organize drawable in its feature
 * image. RegisterPageFragment runs it for page index 3.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;
import com.qualatec.util.ViewAction;

/**
 * Page builder for the Organize page.
 */
final class OrganizePageBuilder implements ViewAction {

	final RegisterPageFragment fragment;

	OrganizePageBuilder(RegisterPageFragment registerPageFragment) {
		this.fragment = registerPageFragment;
	}

	@Override
	public final void accept(Object object) {
		View container = (View) object;
		RegisterPageFragment.setFeatureImage(container, R.drawable.preboarding_organize);
	}
}
