/*
 * Callback taking one argument and returning nothing, run for side effects.
 */
package com.qualatec.util;

public interface UnaryProcedure<P> {
	public void run(P param);
}
