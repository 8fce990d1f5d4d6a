/*
 * On tap, posts a SocialLoginEvent for the Twitter provider to the login fragment's event bus.
 */
package com.qualatec.fragments;

import android.view.View;

final class TwitterLoginClickListener implements View.OnClickListener {
	final LoginFragment loginFragment;

	TwitterLoginClickListener(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	@Override
	public final void onClick(View v) {
		loginFragment.eventBus.post(new SocialLoginEvent("Twitter"));
	}
}
