/*
 * Describes the Book content type with its int code, parent and own references and a one-entry
 * reference list; createItem makes ReadBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class BookType extends ContentType {

    public BookType() {
        super(117, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00141ffb-5afe-4a7a-b13b-78ec829ba905",
                null, "Book",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
    }

    @Override
    public final Block createItem() {
        return new ReadBlock(this);
    }
}
