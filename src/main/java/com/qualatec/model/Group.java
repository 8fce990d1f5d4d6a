/*
 * Group block whose subtitle counts its items list, for example "3 items".
 */
package com.qualatec.model;

public class Group extends Block {

	public Group(Type t) {
		super(t);
	}

	@Override
	public String getSubtitle() {
		return getItemCount() + " items";
	}

	@Override
	public int getItemCount() {
		return size("items");
	}

}
