/*
 * Describes the Restaurant content type, a child of BusinessType's reference whose only list entry
 * is PlaceType's reference; createItem makes CheckedInContactBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class RestaurantType extends ContentType {

    public RestaurantType() {
        super(105, "001b7d58-525b-44ab-b3ed-398d3089df02", "0019e7d8-2d1a-4774-a73e-7a2f366e0646", null, "Restaurant",
                new ArrayBackedList<String>("001c0410-325b-442b-be61-f4488adcfdfe"));
    }

    @Override
    public final Block createItem() {
        return new CheckedInContactBlock(this);
    }
}
