/*
 * Submits the sign-up form. It passes the email and password fields' text to the register
 * fragment's register method.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.EditText;

final class SignUpClickListener implements View.OnClickListener {
  final EditText emailField;
  final EditText passwordField;
  final RegisterPageFragment fragment;

  SignUpClickListener(RegisterPageFragment registerPageFragment, EditText emailField, EditText passwordField)
  {
    this.fragment = registerPageFragment;
    this.emailField = emailField;
    this.passwordField = passwordField;
  }

  @Override
  public final void onClick(View view) {
    // getText is read when the click happens, so register gets what is in the fields at that
    // moment.
    this.fragment.fragment.register( this.emailField.getText(), this.passwordField.getText());
  }
}
