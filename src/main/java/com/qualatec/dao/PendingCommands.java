/*
 * Holds one type code, a lastId that starts at -1, and a JSON array of commands.
 */
package com.qualatec.dao;

import org.json.JSONArray;

public class PendingCommands {

    public int type;
    public int lastId;
    public JSONArray commands;

    public PendingCommands(int type) {
        lastId = -1;
        commands = new JSONArray();

        this.type = type;
    }
}
