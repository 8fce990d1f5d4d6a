package com.qualatec.fragments;

import android.view.View;

/**
 * Closes the spring fragment on click.
 */
final class SpringItCloseClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    SpringItCloseClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SpringItFragment.close(this.fragment);
    }
}
