/*
 * Describes the Recipe content type, whose two-entry list matches those of ProductType and
 * WineType; createItem makes RecipeBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class RecipeType extends ContentType {

    public RecipeType() {
        super(93, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00160a56-73fe-4c7c-af4c-a6884a08b91b",
                null, "Recipe",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408",
                        "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
    }

    @Override
    public final Block createItem() {
        return new RecipeBlock(this);
    }
}
