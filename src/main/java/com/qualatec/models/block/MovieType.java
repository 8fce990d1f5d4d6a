/*
 * Describes the Movie content type, a child of MediaProductionType's reference with a one-entry
 * list; createItem makes MovieBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class MovieType extends ContentType {

    public MovieType() {
        super(97, "00169f5c-ae3c-453c-aae0-2b0c840922eb", "001dbdcc-c4b5-4ee8-98ff-ee9cfcf1282c",
                null, "Movie",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
    }

    @Override
    public final Block createItem() {
        return new MovieBlock(this);
    }
}
