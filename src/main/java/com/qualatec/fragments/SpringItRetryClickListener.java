package com.qualatec.fragments;

import android.view.View;

/**
 * Retries the spring load on click.
 */
final class SpringItRetryClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    SpringItRetryClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SpringItFragment.retry(this.fragment);
    }
}
