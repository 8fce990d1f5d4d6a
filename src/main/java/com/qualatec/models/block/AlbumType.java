/*
 * Describes the Album content type with its int code, parent and own references and a one-entry
 * reference list; createItem makes AlbumItem instances.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class AlbumType extends ContentType {

    public AlbumType() {
        super(88, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001ed76a-6d7a-47d3-ae41-fef5db7ec761",
                null, "Album",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
    }

    @Override
    public final Block createItem() {
        return new AlbumItem(this);
    }
}
