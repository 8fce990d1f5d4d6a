/*
 * Describes the Contact content type, whose own reference is the parent of BusinessType and
 * PlaceType; createItem makes ContactBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class ContactType extends ContentType {

    public ContactType() {
        super(60, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017fa9c-5bc4-431e-a21c-0caaa2f54ca0",
                null, "Contact",
                new ArrayBackedList<String>("001efce7-1215-40d3-a865-098387bd2aad", "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
    }

    @Override
    public final Block createItem() {
        return new ContactBlock(this);
    }
}
