/*
 * An album entry whose second subtitle is its "artist", falling back to Block's subtitle when
 * empty, and whose status text is always "have".
 */
package com.qualatec.models.block;

public final class AlbumItem extends Block {

    public AlbumItem(ContentType contentType) {
        super(contentType);
    }

    @Override
    public final String getSubtitle2() {
        String artist = getStringOrEmpty("artist");
        return artist.length() > 0 ? artist : super.getSubtitle2();
    }

    @Override
    public final String getStatusText() {
        return "have";
    }
}
