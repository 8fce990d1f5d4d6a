/*
 * Forwards a click on its view to the owning MyStuffActivity, whose openCollaborators does the
 * work; the listener holds no other state.
 */
package com.qualatec.activities;

import android.view.View;

/**
 * Opens the collaborators screen.
 */
final class OpenCollaboratorsClickListener implements View.OnClickListener {
    final MyStuffActivity activity;

    OpenCollaboratorsClickListener(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View view) {
        activity.openCollaborators();
    }
}
