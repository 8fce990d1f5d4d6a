package com.qualatec.util;

/**
 * Something that provides a long id.
 * 
 */
public interface IdProvider {
	
	/**
	 * return the id as a long.
	 */
	public long getId();

}
