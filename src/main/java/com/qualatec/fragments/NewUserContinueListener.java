/*
 * Turns a click into a NewUserContinueEvent on the onboarding fragment's event bus. Whatever
 * subscribes to that event moves onboarding forward.
 */
package com.qualatec.fragments;

import android.view.View;

final class NewUserContinueListener implements View.OnClickListener {
  final OnboardingNewUserFragment fragment;

  NewUserContinueListener(OnboardingNewUserFragment onboardingNewUserFragment)
  {
    this.fragment = onboardingNewUserFragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.eventBus.post(new NewUserContinueEvent());
  }
}
