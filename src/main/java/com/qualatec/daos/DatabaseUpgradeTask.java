/*
 * Holds what an upgrade pass over stored blocks needs and runs it as one DataStore transaction.
 * UpgradeTransaction reads these fields: the row selection, the activity for UI-thread work and
 * the dialog, the dialog's title and message, a callback for each block and a callback at the end.
 */
package com.qualatec.daos;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.PairCallback;
import com.qualatec.util.ViewAction;

final class DatabaseUpgradeTask implements Runnable {

	final DataStore dao;

	/**
	 * A null selection makes UpgradeTransaction use its default filter.
	 */
	final String selection;

	final QualatecActivity activity;

	final String title;

	final String message;

	final PairCallback onBlockUpgraded;

	final ViewAction onFinished;

	DatabaseUpgradeTask(DataStore dao2, String selection2, QualatecActivity activity2, String title2, String message2, PairCallback onBlockUpgraded2, ViewAction onFinished2) {
		super();
		this.dao = dao2;
		this.selection = selection2;
		this.activity = activity2;
		this.title = title2;
		this.message = message2;
		this.onBlockUpgraded = onBlockUpgraded2;
		this.onFinished = onFinished2;
	}

	public final void run() {
		this.dao.runInTransaction(new UpgradeTransaction(this));
	}

}
