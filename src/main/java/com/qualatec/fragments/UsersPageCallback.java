/*
 * Progress callback for the onboarding users page. It shows the given view when work starts and
 * hides it when work stops.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.adapters.SimpleCallback;

final class UsersPageCallback extends SimpleCallback {
  final OnboardingUsersFragment fragment;
  final View view;

  UsersPageCallback(OnboardingUsersFragment onboardingUsersFragment, View view)
  {
    super();
    this.fragment = onboardingUsersFragment;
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
