/*
 * Posts a sign-in request naming Google on the register fragment's event bus. The bus is reached
 * through the page fragment that owns the button.
 */
package com.qualatec.fragments;

import android.view.View;

final class GoogleSignInListener implements View.OnClickListener {
  final RegisterPageFragment fragment;

  GoogleSignInListener(RegisterPageFragment registerPageFragment)
  {
    this.fragment = registerPageFragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.fragment.eventBus.post(new SignInProviderEvent("Google"));
  }
}
