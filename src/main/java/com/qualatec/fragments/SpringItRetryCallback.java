package com.qualatec.fragments;

import com.qualatec.adapters.OnItemTapListener;

/**
 * Retries the spring load when an item is tapped.
 */
final class SpringItRetryCallback implements OnItemTapListener {
    final SpringItFragment fragment;

    SpringItRetryCallback(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemTap() {
        SpringItFragment.retry(this.fragment);
    }
}
