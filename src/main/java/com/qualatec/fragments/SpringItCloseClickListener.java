package com.qualatec.fragments;

import android.view.View;

/**
 * Springs the item on click (the Spring it button).
 */
final class SpringItCloseClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    SpringItCloseClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SpringItFragment.springIt(this.fragment);
    }
}
