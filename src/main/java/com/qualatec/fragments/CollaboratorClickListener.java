/*
 * Handles a tap on a collaborator row by adding that member as a recipient on the invite fragment.
 * It uses the member's username, or the email when the username is missing or empty.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

final class CollaboratorClickListener implements AdapterView.OnItemClickListener {
    final InviteCollaboratorsFragment fragment;
    final List members;

    CollaboratorClickListener(final InviteCollaboratorsFragment fragment, final List members) {
        this.fragment = fragment;
        this.members = members;
    }
    
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
        // Each list entry is read as a Map, and the username key is tried first.
        String name = (String) ((Map) members.get(position)).get("username");
        if (name == null || name.length() == 0) {
            name = (String) ((Map) members.get(position)).get("email");
        }

        // When both keys are missing or empty, nothing is added, so a blank recipient is never
        // appended.
        if (name == null || name.length() <= 0) return;

        InviteCollaboratorsFragment.appendRecipient(fragment, name);
    }
}
