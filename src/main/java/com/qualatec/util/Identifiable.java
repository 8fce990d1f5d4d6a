package com.qualatec.util;

/**
 * Something identified by a string id.
 */
public interface Identifiable {

	/**
	 * return the string id of the object
	 */
	public String getId();
	
}
