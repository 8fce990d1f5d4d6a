/*
 * Describes the CheckList content type, whose public constructor hands fixed values to the
 * package-private one; createItem makes ChecklistBlock items.
 */
package com.qualatec.models.block;

import java.util.List;

import com.qualatec.util.collect.ArrayBackedList;

final class CheckListType extends ContentType {

    /**
     * This delegates to the other constructor, which adds the null argument the superclass
     * expects.
     */
    public CheckListType() {
        // The two-entry list holds the same references as the lists of NoteType and FileType.
        this(95, "0010b20f-5db0-49c6-8667-81a539af7f90", "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", "CheckList",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a"));
    }

    CheckListType(int i, String parentRef, String ref, String name, List<String> list) {
        super(i, parentRef, ref, null, name, list);
    }

    @Override
    public final Block createItem() {
        return new ChecklistBlock(this);
    }
}
