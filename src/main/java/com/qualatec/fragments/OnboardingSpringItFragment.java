package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.SimpleCallback;
import com.qualatec.adapters.SpringsOnboardingLoader;

/**
 * Onboarding list page whose adapter loads its own rows; like the sibling pages, its listener
 * shows the progress view while the rows load.
 */
public class OnboardingSpringItFragment extends QualatecFragment {
	public static OnboardingSpringItFragment newInstance() {
		return new OnboardingSpringItFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.onboarding_list_fragment, container, false);

		final ListView listView = (ListView) view.findViewById(R.id.onboarding_list_fragment_list);
		// The hosting activity must be a QualatecActivity or this cast throws.
		final SpringsOnboardingLoader listAdapter = new SpringsOnboardingLoader((QualatecActivity) getActivity());
		final View progressView = view.findViewById(R.id.onboarding_list_fragment_progress);
		listAdapter.setListener(new SimpleCallback() {
			@Override
			public void onStart() {
				progressView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStop() {
				progressView.setVisibility(View.GONE);
			}
		});
		listView.setAdapter(listAdapter);
		listAdapter.loadSections();

		return view;
	}
}
