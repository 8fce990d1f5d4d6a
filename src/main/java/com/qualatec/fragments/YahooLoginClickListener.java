/*
 * On tap, posts a SocialLoginEvent for the Yahoo provider to the login fragment's event bus.
 */
package com.qualatec.fragments;

import android.view.View;

final class YahooLoginClickListener implements View.OnClickListener {
	final LoginFragment loginFragment;

	YahooLoginClickListener(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	@Override
	public final void onClick(View v) {
		loginFragment.eventBus.post(new SocialLoginEvent("Yahoo"));
	}
}
