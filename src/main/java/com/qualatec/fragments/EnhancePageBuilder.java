/*
 * Fills a preboarding page of the register pager by showing the enhance drawable in its feature
 * image. RegisterPageFragment runs it for page index 2.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;
import com.qualatec.util.ViewAction;

/**
 * Page builder for the enhance page.
 */
final class EnhancePageBuilder implements ViewAction {

	final RegisterPageFragment fragment;

	EnhancePageBuilder(RegisterPageFragment registerPageFragment) {
		this.fragment = registerPageFragment;
	}

	@Override
	public final void accept(Object object) {
		// The object passed in is the page's root view, so the feature image is found inside it.
		View container = (View) object;
		RegisterPageFragment.setFeatureImage(container, R.drawable.preboarding_enhance);
	}
}
