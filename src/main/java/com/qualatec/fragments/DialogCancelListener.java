/*
 * Dialog button handler that reports a cancel by passing null to its callback. Callbacks must
 * accept null; ItemUpdateCallback, for one, saves nothing when given null.
 */
package com.qualatec.fragments;

import android.content.DialogInterface;

import com.qualatec.util.ViewAction;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final NotebookBoardFragment fragment;
    final ViewAction callback;

    DialogCancelListener(final NotebookBoardFragment fragment, final ViewAction callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        callback.accept(null);
    }
}
