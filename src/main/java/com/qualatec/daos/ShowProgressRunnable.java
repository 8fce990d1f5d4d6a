/*
 * Builds and shows the upgrade progress dialog on the UI thread and stores it in
 * DataStore.progressDialog, where the later progress and dismiss runnables find it.
 */
package com.qualatec.daos;

import android.app.ProgressDialog;

final class ShowProgressRunnable implements Runnable {

	final UpgradeTransaction task;

	final int count;

	ShowProgressRunnable(UpgradeTransaction t, int count2) {
		super();
		this.task = t;
		this.count = count2;
	}

	public final void run() {

		UpgradeTransaction t = this.task;
		DatabaseUpgradeTask tk = t.task;
		DataStore ds = tk.dao;

		ds.progressDialog = new ProgressDialog(this.task.task.activity);
		ds.progressDialog.setTitle(this.task.task.title);
		ds.progressDialog.setMessage(this.task.task.message);
		ds.progressDialog.setOwnerActivity(this.task.task.activity);
		// Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar that counts up to max.
		ds.progressDialog.setProgressStyle(1);
		ds.progressDialog.setIndeterminate(false);
		// The dialog cannot be cancelled, so it stays up until the upgrade dismisses it.
		ds.progressDialog.setCancelable(false);
		ds.progressDialog.setMax(this.count);
		ds.progressDialog.show();
	}

}
