/*
 * A product entry whose second subtitle is its "vineyard" string and whose status text is always
 * "tried".
 */
package com.qualatec.models.block;

public final class WineItem extends ProductBlock {

    public WineItem(ContentType contentType) {
        super(contentType);
    }

    @Override
    public final String getSubtitle2() {
        String vineyard = getString("vineyard");
        // Only a null vineyard falls back; an empty string is returned as is, unlike AlbumItem's
        // length check.
        return vineyard == null ? super.getSubtitle2() : vineyard;
    }

    @Override
    public final String getStatusText() {
        return "tried";
    }
}
