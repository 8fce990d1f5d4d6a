/*
 * Describes the Product content type, whose two-entry list matches those of RecipeType and
 * WineType; createItem makes ProductBlock items, the base class of WineItem.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class ProductType extends ContentType {

    public ProductType() {
        super(102, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017676a-16ec-44bc-8eb7-d759e01a9d6b",
                null, "Product",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408",
                        "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
    }

    @Override
    public final Block createItem() {
        return new ProductBlock(this);
    }
}
