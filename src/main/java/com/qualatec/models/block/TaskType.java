/*
 * Describes the Task content type with its int code, parent and own references and a seven-entry
 * reference list sharing four entries with AppointmentType's; createItem makes TaskBlock items.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class TaskType extends ContentType {

    public TaskType() {
        super(84, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001266af-dab9-43c6-9d15-bde89e0b1ab9",
                null, "Task",
                new ArrayBackedList<String>("0014ebd8-e00d-439e-91b4-92760f254408",
                        "001cb148-9404-4b4c-a4d2-64b34139d90a",
                        "0016739d-1724-4ddf-8cae-f107b1b346ef",
                        "001c32fe-4849-4f2b-a8fb-5ca849ea1bd4",
                        "00189913-41ca-47b5-b0de-c77a6161b303",
                        "00137586-ca3b-45f9-97d7-dd9462208821",
                        "001ea689-7c62-4d8e-a775-558cc0624a07"));
    }

    @Override
    public final Block createItem() {
        return new TaskBlock(this);
    }
}
