/*
 * Describes the MediaProduction content type, whose own reference is the parent of MovieType and
 * TVShowType; it makes MovieBlock items as well.
 */
package com.qualatec.models.block;

final class MediaProductionType extends ContentType {

    public MediaProductionType() {
        super(128, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00169f5c-ae3c-453c-aae0-2b0c840922eb",
                null, "MediaProduction");
    }

    @Override
    public final Block createItem() {
        return new MovieBlock(this);
    }
}
