/*
 * Restaurant block that behaves exactly as a contact, adding nothing.
 */
package com.qualatec.model;

public class Restaurant extends Contact {
	
	public Restaurant(Type type) {
		super(type);
	}
	
}
