package com.qualatec.util;

/**
 * Something that provides a long value.
 * 
 */
public interface IdProvider {
	
	/**
	 * return a timestamp as a long.
	 */
	public long getTimestamp();

}
