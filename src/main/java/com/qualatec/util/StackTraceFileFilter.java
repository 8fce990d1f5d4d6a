package com.qualatec.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * used simply for filtering to allow only files with the extension .stacktrace
 */
final class StackTraceFileFilter implements FilenameFilter {

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public final boolean accept(File dir, String name) {
		// Matching is case-sensitive, so a name ending in .STACKTRACE is not accepted.
		return name.endsWith(".stacktrace");
	}

}
