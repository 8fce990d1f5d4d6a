/*
 * Builds the onboarding list page of users, with a UsersOnboardingLoader as the list's adapter.
 * The loader reports to a UsersPageCallback that holds the page's progress view, is attached to
 * the list, and then loads its sections. The hosting activity must be a QualatecActivity, or the
 * constructor cast throws.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.UsersOnboardingLoader;

public class OnboardingUsersFragment extends QualatecFragment {

	public static OnboardingUsersFragment newInstance() {
		return new OnboardingUsersFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.onboarding_list_fragment, container, false);

		final ListView listView = (ListView) view.findViewById(R.id.onboarding_list_fragment_list);

		final View progressView = view.findViewById(R.id.onboarding_list_fragment_progress);

		final UsersOnboardingLoader loader = new UsersOnboardingLoader((QualatecActivity) getActivity());
		loader.setListener(new UsersPageCallback(this, progressView));
		listView.setAdapter(loader);
		loader.loadSections();

		return view;
	}
}
