/*
 * Product block whose subtitle is its "price" string when present, otherwise the inherited
 * subtitle.
 */
package com.qualatec.model;

public class Product extends Block {
	
	public Product(Type type) {
		super(type);
	}
	
	@Override
	public String getSubtitle() {		
		String price = getPrice();
		return price != null ? price : super.getSubtitle();
	}
	
	private String getPrice() {
		return getString("price");
	}

}
