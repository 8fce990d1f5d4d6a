/*
 * On tap, posts a SocialLoginEvent naming the Facebook provider to the login fragment's event bus.
 */
package com.qualatec.fragments;

import android.view.View;

final class FacebookLoginClickListener implements View.OnClickListener {
	final LoginFragment loginFragment;

	FacebookLoginClickListener(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	@Override
	public final void onClick(View v) {
		loginFragment.eventBus.post(new SocialLoginEvent("Facebook"));
	}
}
