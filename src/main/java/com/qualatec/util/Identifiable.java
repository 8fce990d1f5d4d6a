package com.qualatec.util;

/**
 * The label need not be unique, since it may only describe.
 */
public interface Identifiable {

	/**
	 * return a label which either identifies or describes the object
	 */
	public String getLabel();
	
}
