/*
 * Yes-or-no test applied to a single value of the parameter type.
 */
package com.qualatec.util;

public interface UnaryPredicate<ParamType> {
	public boolean test(ParamType value);
}
