/*
 * Shows the single welcome page of onboarding: onCreate caches the application's event bus, then
 * onCreateView inflates the page and gives its one button a NewUserContinueListener that receives
 * this fragment.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.squareup.otto.Bus;

public class OnboardingNewUserFragment extends QualatecFragment {
	Bus eventBus;

	public static OnboardingNewUserFragment newInstance() {
		return new OnboardingNewUserFragment();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Fetched in onCreate so the bus is set before onCreateView builds the button's listener.
		this.eventBus = this.app.getBus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.onboarding_new_user_fragment, container, false);
		view.findViewById(R.id.onboarding_new_user_fragment_button).setOnClickListener(new NewUserContinueListener(this));
		return view;
	}
}
