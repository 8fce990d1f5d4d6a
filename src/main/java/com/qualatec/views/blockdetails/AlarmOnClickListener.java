/*
 * Turns the alarm on by setting enabled to true through a fresh data-access transaction. It
 * flushes that transaction before redrawing the toggles, so updateDisplay reads the stored state.
 */
package com.qualatec.views.blockdetails;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;

final class AlarmOnClickListener implements android.view.View.OnClickListener {
	final AlarmDetailsView alarmDetails;

	AlarmOnClickListener(AlarmDetailsView alarmdetailsview) {
		alarmDetails = alarmdetailsview;
	}

	@Override
	public final void onClick(View view) {
		Transaction transaction = QualatecActivity.getDataAccess();
		alarmDetails.alarm.setEnabled(transaction, true);
		transaction.flushChanges();
		alarmDetails.updateDisplay();
	}
}
