package com.qualatec.fragments;

import android.view.View;

import com.qualatec.util.ViewAction;

/**
 * Page builder for the sign up form on the first page.
 */
final class SignUpPageBuilder implements ViewAction {

	/**
	 * Wires the sign-up form on page 0, the same wiring as page 5.
	 */
	final RegisterPageFragment fragment;

	SignUpPageBuilder(RegisterPageFragment registerPageFragment) {
		this.fragment = registerPageFragment;
	}

	@Override
	public final void accept(Object object) {
		View container = (View) object;
		RegisterPageFragment.bindSignUpForm(this.fragment, container);
	}
}
