/*
 * Subtitles an item list with its count; for example, 3 entries in 'items' give "3 items".
 */
package com.qualatec.models.block;

public final class ItemListBlock extends Block {
    public ItemListBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getSubtitle2() {
        String subtitle = getItemCount() + " items";
        return subtitle.length() > 0 ? subtitle : super.getSubtitle2();
    }
    
    @Override public final int getItemCount() {
        return sizeOf("items");
    }
}
