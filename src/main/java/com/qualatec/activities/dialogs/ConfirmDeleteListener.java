/*
 * Delete button handler that asks DeleteDialogs to confirm deleting the edited notebook by its
 * uuid. It passes a DeleteCallback, which closes this dialog and notifies the owner's listener
 * once the delete is done.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

import com.qualatec.util.widgets.DeleteDialogs;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final NotebookEditDialog owner;

	ConfirmDeleteListener(NotebookEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
        DeleteDialogs.confirmDelete(owner.activity, owner.notebook.uuid, new DeleteCallback(this, dialog));
    }
}
