/*
 * Sets the upgrade dialog's progress on the UI thread. It relies on ShowProgressRunnable having
 * created DataStore.progressDialog first; both are posted from the same thread through
 * runOnUiThread, in that order.
 */
package com.qualatec.daos;

final class UpdateProgressRunnable implements Runnable {

	final UpgradeTransaction task;

	final int progress;

	UpdateProgressRunnable(UpgradeTransaction t, int progress2) {
		super();
		this.task = t;
		this.progress = progress2;
	}

	public final void run() {

		UpgradeTransaction t = this.task;
		DatabaseUpgradeTask tk = t.task;
		DataStore ds = tk.dao;

		ds.progressDialog.setProgress(this.progress);
	}
}
