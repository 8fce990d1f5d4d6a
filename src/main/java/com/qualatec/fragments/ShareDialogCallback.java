package com.qualatec.fragments;

import com.qualatec.activities.dialogs.DismissAction;

/**
 * Picker completion hook that refreshes the notebooks button of the SpringItFragment behind its
 * ShareClickListener.
 */
final class ShareDialogCallback implements DismissAction {
    final ShareClickListener parent;

    ShareDialogCallback(ShareClickListener shareClickListener) {
        this.parent = shareClickListener;
    }

    @Override
    public final void run() {
        this.parent.fragment.updateNotebooksButton();
    }
}
