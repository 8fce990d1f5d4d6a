package com.qualatec.activities;

import android.content.DialogInterface;

/**
 * Listener to handle a dismiss event. The activity finishes only
 * when the awaiting result variable is false.
 */
final class WidgetDismissListener implements DialogInterface.OnDismissListener {

	final WidgetActionActivity activity;
	
	WidgetDismissListener(WidgetActionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// While a result is awaited, dismissing the dialog keeps the activity open.
		if (!activity.awaitingResult) {
			activity.finish();
		}
	}

}
