/*
 * Clears the DataStore's count cache whenever a content change is reported.
 */
package com.qualatec.daos;

import android.database.ContentObserver;

final class ContentChangeObserver extends ContentObserver {

	final DataStore dao;

	ContentChangeObserver(DataStore dao2) {
		// No Handler is given, so the change is not posted to a looper.
		super(null);
		this.dao = dao2;
	}

	public synchronized void onChange(boolean selfChange) {

		// clear the count cache
		this.dao.countCache.clear();

	}

}
