/*
 * Adapts LoginTask results to the login fragment's event bus. Success posts a LoginFlagEvent with
 * true and failure posts one with false, so subscribers can react to the outcome.
 */
package com.qualatec.fragments;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.login.LoginTask;

final class LoginTaskListener extends LoginTask {
	final LoginFragment loginFragment;

	LoginTaskListener(LoginFragment loginFragment, QualatecActivity activity) {
		super(activity);
		this.loginFragment = loginFragment;
	}

	@Override
	protected final void onSuccess() {
		loginFragment.eventBus.post(new LoginFlagEvent(true));
	}

	@Override
	protected final void onFailure() {
		loginFragment.eventBus.post(new LoginFlagEvent(false));
	}
}
