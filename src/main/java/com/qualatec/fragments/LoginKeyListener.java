/*
 * Treats the Enter key as a login submit. Only the first key-down counts, so a held Enter and the
 * key-up start no extra attempts. That event is consumed by returning true, while every other key
 * event passes through.
 */
package com.qualatec.fragments;

import android.view.KeyEvent;
import android.view.View;

final class LoginKeyListener implements View.OnKeyListener {
    final LoginFragment fragment;

    LoginKeyListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 &&
                keyCode == KeyEvent.KEYCODE_ENTER) {
            LoginFragment.attemptLogin(fragment);
            
            return true;
        }
        
        return false;
    }
}
