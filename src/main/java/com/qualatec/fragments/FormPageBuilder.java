package com.qualatec.fragments;

import android.view.View;

import com.qualatec.util.ViewAction;

/**
 * Page builder for the sign up form on the last page.
 */
final class FormPageBuilder implements ViewAction {

	/**
	 * Wires the sign-up form on page 5, the same wiring as page 0.
	 */
	final RegisterPageFragment fragment;

	FormPageBuilder(RegisterPageFragment registerPageFragment) {
		this.fragment = registerPageFragment;
	}

	@Override
	public final void accept(Object object) {
		View container = (View) object;
		RegisterPageFragment.bindSignUpForm(this.fragment, container);
	}
}
