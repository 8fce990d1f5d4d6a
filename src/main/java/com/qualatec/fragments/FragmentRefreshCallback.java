/*
 * When done, closes the collaborators fragment that is reached through the owning
 * CollaboratorsAddClickListener.
 */
package com.qualatec.fragments;

import com.qualatec.util.Callback;

final class FragmentRefreshCallback implements Callback {
    final CollaboratorsAddClickListener owner;

    FragmentRefreshCallback(final CollaboratorsAddClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        this.owner.collaboratorsFragment.closeFragment();
    }
}
