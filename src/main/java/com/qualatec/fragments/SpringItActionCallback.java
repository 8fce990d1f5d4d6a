package com.qualatec.fragments;

/**
 * On action, records the SpringItFragment's current input, then refreshes its media selection, in
 * that order.
 */
final class SpringItActionCallback implements ActionCallback2 {
    final SpringItFragment fragment;

    SpringItActionCallback(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        SpringItFragment.onInputChanged(this.fragment);
        this.fragment.updateMediaSelection();
    }
}
