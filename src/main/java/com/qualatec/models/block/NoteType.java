/*
 * Describes the Note content type with its int code, parent and own references and a two-entry
 * reference list; createItem makes AudioNoteBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class NoteType extends ContentType {

    public NoteType() {
        super(24, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00180526-85fd-41ab-857f-7d7cbc8bb223",
                null, "Note",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a"));
    }

    @Override
    public final Block createItem() {
        return new AudioNoteBlock(this);
    }
}
