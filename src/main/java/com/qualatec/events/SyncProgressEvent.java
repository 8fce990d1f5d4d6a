/*
 * Groups sync progress events: a start event and a sparse event that is itself a
 * SyncProgressEvent.
 */
package com.qualatec.events;

public class SyncProgressEvent extends AbstractEvent {

    public static class SyncProgressStartEvent extends AbstractEvent {
    }

    public static class SyncProgressSparseEvent extends SyncProgressEvent {
    }
}
