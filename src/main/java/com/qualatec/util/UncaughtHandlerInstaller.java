package com.qualatec.util;

import android.util.Log;

final class UncaughtHandlerInstaller extends Thread {
	/**
	 * install a handler that will catch any uncaught exceptions and 
	 * 1. submit stack traces as reports (see {@link ErrorReporter#submitStackTraces})
	 * 2. set up the exception handler so any future crashes will be caught and written to file. 
	 */
	@Override
	public final void run() {
		try {
			ErrorReporter.submitStackTraces();
			Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
			if ( oldHandler != null ) {
				Log.d(ErrorReporter.tag, "current handler class=" + oldHandler.getClass().getName());
			}
			// Only wraps when our handler isn't already the default, so running this again doesn't
			// chain it to itself and write each crash twice.
			if ( ! (oldHandler instanceof StackTraceHandler) ) {
				ErrorReporter.handler = new StackTraceHandler(oldHandler);
				Thread.setDefaultUncaughtExceptionHandler(ErrorReporter.handler);
			}
		} catch ( Exception e) {
			Log.e(ErrorReporter.tag, "Error submitting stack traces", e);
		}
	}
}
