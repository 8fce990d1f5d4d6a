/*
 * Opens the contact picker intent supplied by the fragment's contact accessor. Request code 1 is
 * what identifies the picked result when it comes back to the fragment.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.view.View;

final class PickContactClickListener implements View.OnClickListener {
    final InviteCollaboratorsFragment fragment;

    PickContactClickListener(final InviteCollaboratorsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = fragment.contactAccessor.getPickContactIntent();

        fragment.startActivityForResult(intent, 1);
    }
}
