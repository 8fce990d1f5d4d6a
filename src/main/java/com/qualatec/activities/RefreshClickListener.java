package com.qualatec.activities;

import android.view.View;

/**
 * Despite its name, this click opens the collaborators screen.
 */
final class RefreshClickListener implements View.OnClickListener {
    final MyStuffActivity activity;

    RefreshClickListener(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View view) {
        activity.openCollaborators();
    }
}
