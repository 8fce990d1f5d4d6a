/*
 * Handles the My Stuff long-press menu. Choice 0 shows the stored text, which is the uuid passed
 * in by the long-click listener, as a message. It then falls through, so every choice dismisses
 * the dialog.
 */
package com.qualatec.fragments;

import android.content.DialogInterface;

final class MyStuffContextMenuListener implements DialogInterface.OnClickListener {
	final MyStuffItemLongClickListener parent;
	final String text;

	MyStuffContextMenuListener(MyStuffItemLongClickListener parent, String text) {
		this.parent = parent;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case 0:
				this.parent.myStuffFragment.getQualatecActivity().showMessage(this.text);
			default:
				dialog.dismiss();
		}
	}
}
