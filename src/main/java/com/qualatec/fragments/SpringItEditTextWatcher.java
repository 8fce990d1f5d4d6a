/*
 * Text watcher for a SpringItFragment field. It calls onInputChanged after each edit and leaves
 * the before and during hooks empty.
 */
package com.qualatec.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class SpringItEditTextWatcher implements TextWatcher {
    final SpringItFragment fragment;

    SpringItEditTextWatcher(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Called after the Editable already holds the new text.
        SpringItFragment.onInputChanged(this.fragment);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
