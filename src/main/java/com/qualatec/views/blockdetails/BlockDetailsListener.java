/*
 * Callback base with empty defaults, so listeners override only the events they care about.
 */
package com.qualatec.views.blockdetails;

public abstract class BlockDetailsListener {
	public void onDeleted() {
	}

	public void onEdited() {
	}

	public void onExpandChanged(boolean flag, boolean flag1) {
	}

	public void onSaved() {
	}
}
