/*
 * Registers a "Reminder" content type with four further UUID strings and the display name "Alarm".
 * Its createItem builds Alarm instances.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class ReminderKind extends ContentType {
    public ReminderKind() {
        super(89, "001d3a10-230a-4517-8ba8-1d345fdfd08b",
            "00112717-b339-44a7-bb1d-89dd2ffaa738",
            null, "Reminder",
            new ArrayBackedList("0014ebd8-e00d-439e-91b4-92760f254408",
                "001cb148-9404-4b4c-a4d2-64b34139d90a",
                "00183cde-8d27-4f00-998b-8855611c4a32",
                "0011d754-ce3f-438a-98af-556cf476587f"));

        setDisplayName(this, "Alarm");
    }

    @Override public final Block createItem() {
        return new Alarm(this);
    }
}
