/*
 * Describes the Business content type, whose parent reference is ContactType's own reference and
 * whose list includes PlaceType's reference; createItem makes VisitedPlaceBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class BusinessType extends ContentType {

    public BusinessType() {
        super(87, "0017fa9c-5bc4-431e-a21c-0caaa2f54ca0", "001b7d58-525b-44ab-b3ed-398d3089df02",
                null, "Business",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001c0410-325b-442b-be61-f4488adcfdfe"));
    }

    @Override
    public final Block createItem() {
        return new VisitedPlaceBlock(this);
    }
}
