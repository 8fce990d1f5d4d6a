/*
 * Progress callback for the onboarding notebooks page. It shows the given view when work starts
 * and hides it when work stops.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.adapters.SimpleCallback;

final class NotebooksPageCallback extends SimpleCallback {
  final OnboardingNotebooksFragment fragment;
  final View view;

  NotebooksPageCallback(OnboardingNotebooksFragment onboardingNotebooksFragment, View view)
  {
    super();
    this.fragment = onboardingNotebooksFragment;
    this.view = view;
  }

  @Override
  public final void onStart() {
    this.view.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onStop() {
    // GONE rather than INVISIBLE, so the hidden view takes no layout space.
    this.view.setVisibility(View.GONE);
  }

}
