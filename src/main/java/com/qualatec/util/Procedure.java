/*
 * Callback with no arguments and no result, run for its side effects.
 */
package com.qualatec.util;

public interface Procedure {
	public void run();
}
