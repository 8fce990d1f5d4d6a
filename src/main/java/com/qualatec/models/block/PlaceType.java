/*
 * Describes the Place content type, a child of ContactType's reference whose own reference is
 * listed by BusinessType and RestaurantType; createItem makes PastPlaceBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class PlaceType extends ContentType {

    public PlaceType() {
        super(137, "0017fa9c-5bc4-431e-a21c-0caaa2f54ca0", "001c0410-325b-442b-be61-f4488adcfdfe",
                null, "Place", new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
    }

    @Override
    public final Block createItem() {
        return new PastPlaceBlock(this);
    }
}
