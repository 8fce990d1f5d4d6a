/*
 * Turns a click into a RegisterDoneEvent on the register fragment's event bus.
 */
package com.qualatec.fragments;

import android.view.View;

final class RegisterDoneListener implements View.OnClickListener {
  final RegisterFragment fragment;

  RegisterDoneListener(RegisterFragment registerFragment)
  {
    this.fragment = registerFragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.eventBus.post(new RegisterDoneEvent());
  }
}
