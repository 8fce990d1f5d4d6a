/*
 * Shows a product's price string as the subtitle when present, else the base subtitle, and reports
 * status "have".
 */
package com.qualatec.models.block;

public class ProductBlock extends Block {
    public ProductBlock(ContentType contentType) {
        super(contentType);
    }
    
    @Override public String getSubtitle2() {
        String price = getString("price");
        return price != null ? price : super.getSubtitle2();
    }

    @Override public String getStatusText() {
        return "have";
    }
}
