/*
 * Describes the File content type with a two-entry reference list; it does not override
 * createItem, so ContentType's version applies.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

public final class FileType extends ContentType {

    public FileType() {
        super(106, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001ac9ba-4378-47e2-927c-f479ed71cbc2",
                null, "File",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a"));
    }
}
