/*
 * Runs after a confirmed delete: it cancels the edit dialog, then calls the edit dialog's
 * completion listener if one is set.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

import com.qualatec.util.Callback;

final class DeleteCallback implements Callback
{
	final ConfirmDeleteListener owner;
	final DialogInterface dialog;

	DeleteCallback(ConfirmDeleteListener owner, DialogInterface dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onDone()
    {
        dialog.cancel();
        // owner.owner is the NotebookEditDialog reached through the ConfirmDeleteListener, and its
        // listener may be null.
        if (owner.owner.listener != null)
        {
            owner.owner.listener.onComplete();
        }
    }
}
