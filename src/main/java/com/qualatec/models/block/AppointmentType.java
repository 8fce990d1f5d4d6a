/*
 * Describes the Appointment content type with its int code, parent and own references and a
 * seven-entry reference list, four of whose entries also appear in TaskType's list. createItem
 * makes an EventBlock for each new item.
 */
package com.qualatec.models.block;

import com.qualatec.util.collect.ArrayBackedList;

final class AppointmentType extends ContentType {

    public AppointmentType() {
        super(74, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011b635-da44-4596-b7f1-64b1e9398f9b",
                null, "Appointment",
                new ArrayBackedList<String>("001efce7-1215-40d3-a865-098387bd2aad",
                        "0014ebd8-e00d-439e-91b4-92760f254408",
                        "001cb148-9404-4b4c-a4d2-64b34139d90a",
                        "001c32fe-4849-4f2b-a8fb-5ca849ea1bd4",
                        "0016a133-0a1c-4d04-8314-001eedeee241",
                        "00183cde-8d27-4f00-998b-8855611c4a32",
                        "00137586-ca3b-45f9-97d7-dd9462208821"));
    }

    @Override
    public final Block createItem() {
        return new EventBlock(this);
    }
}
