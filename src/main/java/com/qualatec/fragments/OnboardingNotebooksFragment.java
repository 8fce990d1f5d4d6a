/*
 * Builds the onboarding list page of notebook approaches, with a
 * NotebookApproachesOnboardingLoader as the list's adapter. The page layout holds the list and a
 * progress view. The loader is given a NotebooksPageCallback holding that progress view, is
 * attached to the list, and is then told to load its sections.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.NotebookApproachesOnboardingLoader;

public class OnboardingNotebooksFragment extends QualatecFragment {

	public static OnboardingNotebooksFragment newInstance() {
		return new OnboardingNotebooksFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.onboarding_list_fragment, container, false);

		final ListView listView = (ListView) view.findViewById(R.id.onboarding_list_fragment_list);

		final View progressView = view.findViewById(R.id.onboarding_list_fragment_progress);

		// Throws ClassCastException if the hosting activity is not a QualatecActivity.
		final NotebookApproachesOnboardingLoader loader = new NotebookApproachesOnboardingLoader((QualatecActivity) getActivity());
		// The callback is set before loadSections so it is in place when loading begins.
		loader.setListener(new NotebooksPageCallback(this, progressView));
		listView.setAdapter(loader);
		loader.loadSections();

		return view;
	}
}
