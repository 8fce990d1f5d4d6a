/*
 * Shows the soft keyboard for a login field as soon as it gains focus; losing focus does nothing.
 * The cast requires the host activity to be a QualatecActivity.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;

final class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginFragment fragment;

    LoginFocusListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            ((QualatecActivity) fragment.getActivity()).showKeyboard(view);
        }
    }
}
