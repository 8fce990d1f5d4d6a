/*
 * Describes the Group content type with its own parent reference and a one-entry reference list;
 * createItem makes ItemListBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

 final class GroupType extends ContentType {

    public GroupType() {
        super(34, "001c1a7c-4b8d-4710-9a45-b1701937c95a", "001a2e67-14b2-4614-911d-94841ff56f71",
                null, "Group",
                new ArrayBackedList<String>("001cb148-9404-4b4c-a4d2-64b34139d90a"));
    }

    @Override
    public final Block createItem() {
        return new ItemListBlock(this);
    }
}
