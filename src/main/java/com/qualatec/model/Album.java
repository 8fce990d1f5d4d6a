/*
 * Album block whose list subtitle is its "artist" value.
 */
package com.qualatec.model;

public class Album extends Block {

	public Album(Type t) {
		super(t);
	}

	@Override
	public String getSubtitle() {
		return getString("artist");
	}
	
}
