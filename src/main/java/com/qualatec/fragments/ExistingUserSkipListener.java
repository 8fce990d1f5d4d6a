/*
 * Turns a click into an ExistingUserSkipEvent on the onboarding fragment's bus. The event's
 * subscriber handles the actual skip.
 */
package com.qualatec.fragments;

import android.view.View;

final class ExistingUserSkipListener implements View.OnClickListener {
  final OnboardingExistingUserFragment fragment;

  ExistingUserSkipListener(OnboardingExistingUserFragment onboardingExistingUserFragment)
  {
    this.fragment = onboardingExistingUserFragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.bus.post(new ExistingUserSkipEvent());
  }
}
