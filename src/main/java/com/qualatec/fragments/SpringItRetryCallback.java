package com.qualatec.fragments;

import com.qualatec.adapters.OnItemTapListener;

/**
 * Opens the media selector when a media page is tapped.
 */
final class SpringItRetryCallback implements OnItemTapListener {
    final SpringItFragment fragment;

    SpringItRetryCallback(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemTap() {
        SpringItFragment.chooseMedia(this.fragment);
    }
}
