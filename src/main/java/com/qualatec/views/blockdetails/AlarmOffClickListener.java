/*
 * Turns the alarm off by setting enabled to false through a fresh data-access transaction. It
 * flushes that transaction before redrawing the toggles, so updateDisplay reads the stored state.
 */
package com.qualatec.views.blockdetails;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;

final class AlarmOffClickListener implements android.view.View.OnClickListener {
	final AlarmDetailsView alarmDetails;

	AlarmOffClickListener(AlarmDetailsView alarmdetailsview) {
		alarmDetails = alarmdetailsview;
	}

	@Override
	public final void onClick(View view) {
		Transaction transaction = QualatecActivity.getDataAccess();
		alarmDetails.alarm.setEnabled(transaction, false);
		transaction.flushChanges();
		alarmDetails.updateDisplay();
	}
}
