/*
 * Lets Enter in the password field submit the sign-up form, the same way the sign-up button does.
 */
package com.qualatec.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class SubmitKeyListener implements View.OnKeyListener {
  final EditText emailField;
  final EditText passwordField;
  final RegisterPageFragment fragment;

  SubmitKeyListener(RegisterPageFragment registerPageFragment, EditText emailField, EditText passwordField)
  {
    this.fragment = registerPageFragment;
    this.emailField = emailField;
    this.passwordField = passwordField;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only the first key-down of Enter counts. Repeats from a held key and the key-up do not
    // submit again.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0) && (keyCode == KeyEvent.KEYCODE_ENTER))
    {
    	this.fragment.fragment.register( this.emailField.getText(), this.passwordField.getText());
      // Returning true consumes the Enter key. Other keys return false, so normal typing still
      // reaches the field.
      return true;
    }
    return false;
  }
}
