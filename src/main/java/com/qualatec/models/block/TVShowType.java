/*
 * Describes the TV show content type, a child of MediaProductionType's reference like MovieType,
 * and makes MovieBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class TVShowType extends ContentType {

    public TVShowType() {
        super(129, "00169f5c-ae3c-453c-aae0-2b0c840922eb", "001cac7f-7341-4a39-ad37-e0795ca32a80",
                null, "TVShow",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
        // Runs after super because that call must come first; sets the display name to "TV Show"
        // in place of the name "TVShow".
        ContentType.setDisplayName(this, "TV Show");
    }

    @Override
    public final Block createItem() {
        return new MovieBlock(this);
    }
}
