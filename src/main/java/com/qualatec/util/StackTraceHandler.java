/*
 * Saves the stack trace of an uncaught exception to a .stacktrace file, then hands the exception
 * to the handler that was in place before. uncaughtException calls writeStackTrace first.
 * writeStackTrace can also be called on its own to save a trace for any Throwable.
 */
package com.qualatec.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

/**
 * An exception handler that writes stack traces of any unhandled exceptions to file,
 * then passes them on to the previous handler.
 * 
 * @see UncaughtHandlerInstaller
 * @see ErrorReporter
 * 
 */
public final class StackTraceHandler implements Thread.UncaughtExceptionHandler {

	
	/**
	 * The handler this one replaced; every uncaught exception is forwarded to it after the file is
	 * written.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	public StackTraceHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		// The file is written first because the previous handler may end the process.
		// writeStackTrace catches its own errors, so forwarding still happens when the file can't
		// be written.
		writeStackTrace(e);
		defaultHandler.uncaughtException(t, e);
	}

	public static void writeStackTrace(Throwable e) {
		try {
			StringWriter result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			// cheezy--"should" be distinct
			int rand = new Random().nextInt(99999);
			// nextInt(99999) gives 0 to 99998; e.g. 4217 makes the name <prefix>-4217, saved as
			// <prefix>-4217.stacktrace in CrashReportConfig.directory.
			String fileName = CrashReportConfig.filePrefix + "-"
					+ Integer.toString(rand);
			Log.d("UNHANDLED_EXCEPTION", "Writing unhandled exception to: "
					+ CrashReportConfig.directory + "/" + fileName + ".stacktrace");

			BufferedWriter bos = new BufferedWriter(new FileWriter(CrashReportConfig.directory+"/"+fileName+".stacktrace"));
			// File layout: an app version line, a device info line, then the full trace text.
			bos.write(CrashReportConfig.appVersion+"\n");
			bos.write(CrashReportConfig.deviceInfo+"\n");
			bos.write(result.toString());
			bos.flush();
			bos.close();
		} catch (Exception ebos) {
			// Errors are only logged, never rethrown, so a caller such as uncaughtException
			// carries on.
			Log.e("UNHANDLED_EXCEPTION", "Error writing stack trace", ebos);
		}
	}
}
