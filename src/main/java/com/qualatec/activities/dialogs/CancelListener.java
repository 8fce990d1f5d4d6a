/*
 * Button handler for the notebook edit dialog that cancels the dialog it was clicked in.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	final NotebookEditDialog owner;

	CancelListener(NotebookEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
