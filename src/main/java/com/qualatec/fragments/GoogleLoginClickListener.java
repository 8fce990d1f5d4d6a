/*
 * On tap, posts a SocialLoginEvent for the Google provider to the login fragment's event bus.
 */
package com.qualatec.fragments;

import android.view.View;

final class GoogleLoginClickListener implements View.OnClickListener {
	final LoginFragment loginFragment;

	GoogleLoginClickListener(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	@Override
	public final void onClick(View v) {
		loginFragment.eventBus.post(new SocialLoginEvent("Google"));
	}
}
