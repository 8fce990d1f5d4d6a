/*
 * Describes the Bookmark content type with its int code, parent and own references and a one-entry
 * reference list; createItem makes LinkBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class BookmarkType extends ContentType {

    public BookmarkType() {
        super(1, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00160d99-efbd-43b9-a47c-404a6d470dd9",
                null, "Bookmark",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
    }

    @Override
    public final Block createItem() {
        return new LinkBlock(this);
    }
}
