/*
 * Inflates the shared onboarding list layout and fills its list with an OnboardingAccessAdapter
 * built on the host activity; it takes no arguments and keeps no state.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;

/**
 * Last onboarding page: only the access header, so nothing is loaded.
 */
public class OnboardingAccessFragment extends QualatecFragment {

	public static OnboardingAccessFragment newInstance() {
		return new OnboardingAccessFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.onboarding_list_fragment, container, false);

		final ListView listView = (ListView) view.findViewById(R.id.onboarding_list_fragment_list);
		// The cast requires a QualatecActivity host; any other host throws ClassCastException
		// here.
		listView.setAdapter(new OnboardingAccessAdapter((QualatecActivity) getActivity()));

		return view;
	}
}
