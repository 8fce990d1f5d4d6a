/*
 * Describes the Wine content type, whose two-entry list matches those of ProductType and
 * RecipeType; createItem makes WineItem instances.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class WineType extends ContentType {

    public WineType() {
        super(113, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001020d7-746f-4d55-8ef2-1237d62d9fad",
                null, "Wine",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408", "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
    }

    @Override
    public final Block createItem() {
        return new WineItem(this);
    }
}
