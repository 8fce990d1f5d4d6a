package com.qualatec.fragments;

import android.widget.SeekBar;

import com.qualatec.adapters.FeedScope;

/**
 * Maps the tab seek bar's release position to a feed scope.
 */
final class TabSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final HomeFeedFragment fragment;

    TabSeekBarListener(final HomeFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
            final boolean fromUser) {
        // Nothing to do here
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        // Nothing to do here
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Once the user lets go of the seekbar, pick the scope by position
        final int progress = seekBar.getProgress();

        // These bands assume the progress runs 0 to 100. For example, 24 gives MY_STUFF, 25 and 75
        // both give COLLAB, and 76 gives MY_NETWORK.
        if (progress < 25) {
            // Less than 25%: the left one
            fragment.onScopeSelected(FeedScope.MY_STUFF);
        } else if (progress >= 25 && progress <= 75) {
            // Between 25% and 75%: the middle one
            fragment.onScopeSelected(FeedScope.COLLAB);
        } else {
            // The right one
            fragment.onScopeSelected(FeedScope.MY_NETWORK);
        }
    }
}
