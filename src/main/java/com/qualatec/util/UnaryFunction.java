/*
 * Function of one argument returning a result, possibly of another type.
 */
package com.qualatec.util;

public interface UnaryFunction<ParamType, ReturnType> {
	public ReturnType evaluate(ParamType value);
}
