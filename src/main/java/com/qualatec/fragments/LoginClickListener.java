/*
 * Starts a login attempt, through the fragment's static attemptLogin, whenever the attached view
 * is clicked.
 */
package com.qualatec.fragments;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final LoginFragment fragment;
    
    LoginClickListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        LoginFragment.attemptLogin(fragment);
    }
}
