package com.qualatec.util;

/**
 * a provider of a value.  whenever {@link #get()} is called, a current
 * value is returned.  The nature of the value returned changes per implementation.
 *
 */
public interface StreamSource {
	
	/**
	 * Each call returns the value current at that moment, so results may differ.
	 */
	public Object get();
	
}
