/*
 * Describes the DependentReminder content type, whose single list entry appears in no other list
 * here; createItem makes AlarmBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class DependentReminderType extends ContentType {

    public DependentReminderType() {
        super(118, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001c44fc-274e-4ca3-ad44-d27a2d4128c4",
                null, "DependentReminder",
                new ArrayBackedList<String>("0011d754-ce3f-438a-98af-556cf476587f"));
    }

    @Override
    public final Block createItem() {
        return new AlarmBlock(this);
    }
}
