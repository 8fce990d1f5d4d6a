/*
 * Shows the same spring error dialog as the exception variant; SpringBlockRunnable posts it to the
 * UI thread when creating the spring returns null.
 */
package com.qualatec.util;

import com.qualatec.util.widgets.AlertDialogs;

final class ToastSpringFailureRunnable implements Runnable {

		final SpringBlockRunnable parent;

		ToastSpringFailureRunnable( SpringBlockRunnable parent ) {
			this.parent = parent;
		}

		@Override
		public final void run() {
			AlertDialogs.createMessageDialog( parent.activity, "Oops!  Couldn't spring this item." );
		}
	}
