/*
 * Wine product whose subtitle is its "vineyard" string, falling back to the product price and then
 * the inherited subtitle.
 */
package com.qualatec.model;

public class Wine extends Product {
	
	public Wine(Type type) {
		super(type);
	}
	
	@Override
	public String getSubtitle() {		
		String vinyard = getVinyard();
		return vinyard != null ? vinyard : super.getSubtitle();
	}
	
	private String getVinyard() {
		return getString("vineyard");
	}

}
