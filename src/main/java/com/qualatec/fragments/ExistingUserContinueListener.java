/*
 * Turns a click into an ExistingUserContinueEvent on the onboarding fragment's bus. Whatever
 * subscribes to that event decides what happens next.
 */
package com.qualatec.fragments;

import android.view.View;

final class ExistingUserContinueListener implements View.OnClickListener {
  final OnboardingExistingUserFragment fragment;

  ExistingUserContinueListener(OnboardingExistingUserFragment onboardingExistingUserFragment)
  {
    this.fragment = onboardingExistingUserFragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.bus.post(new ExistingUserContinueEvent());
  }
}
