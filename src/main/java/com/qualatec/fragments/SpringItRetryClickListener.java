package com.qualatec.fragments;

import android.view.View;

/**
 * Opens the media selector on click (the choose-media button).
 */
final class SpringItRetryClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    SpringItRetryClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SpringItFragment.chooseMedia(this.fragment);
    }
}
