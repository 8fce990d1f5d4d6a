/*
 * Explore action for a block opened from a user profile. When the action finishes, it dismisses
 * the block fragment it was created with.
 */
package com.qualatec.fragments;

final class UserDismissCallback extends ExploreAction {
    final ExploreUserFragment userFragment;
    final ExploreBlockFragment blockFragment;

    UserDismissCallback(ExploreUserFragment exploreUserFragment, ExploreBlockFragment exploreBlockFragment) {
        this.userFragment = exploreUserFragment;
        this.blockFragment = exploreBlockFragment;
    }

    @Override
    public final void onFinished() {
        this.blockFragment.dismiss();
    }
}
