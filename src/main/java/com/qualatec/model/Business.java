/*
 * Business block that reuses Contact's address- and phone-based subtitle unchanged.
 */
package com.qualatec.model;

public class Business extends Contact {

	public Business(Type t) {
		super(t);
	}
}
