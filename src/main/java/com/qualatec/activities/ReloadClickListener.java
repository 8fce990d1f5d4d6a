package com.qualatec.activities;

import android.view.View;

/**
 * Does the same thing as RefreshClickListener: opens collaborators.
 */
final class ReloadClickListener implements View.OnClickListener {
    final MyStuffActivity activity;

    ReloadClickListener(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View view) {
        activity.openCollaborators();
    }
}
