/*
 * Records a notebook uuid together with a NotebookAction, which is stored as a serializable and
 * cast back on read.
 */
package com.qualatec.events;

import com.qualatec.util.ArgsBuilder;

public class NotebookFollowedEvent extends AbstractEvent {

    private static final String actionKey = NotebookFollowedEvent.class.getName() + ".data.SERIALIZABLE_ACTION";
    private static final String uuidKey = NotebookFollowedEvent.class.getName() + ".data.STRING_UUID";

    public NotebookFollowedEvent(String uuid, NotebookAction action) {
        super(new ArgsBuilder()
                .put(uuidKey, uuid)
                .put(actionKey, action)
                .build());
    }

    public NotebookAction getAction() {
        return (NotebookAction) getData().getSerializable(actionKey);
    }

    public String getUuid() {
        return getData().getString(uuidKey);
    }
}
