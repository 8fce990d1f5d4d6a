/*
 * Mutable holder for sync progress: a sequence number fixed at construction, a cursor index that
 * starts at -1, and an initially empty JSON array of pending entries.
 */
package com.qualatec.daos;

import org.json.JSONArray;

public final class SyncState {
    public int       cursorIndex;
    public JSONArray pending;
    public int       sequence;

    public SyncState(int i) {
        cursorIndex = -1;
        sequence = i;
        pending = new JSONArray();
    }
}
