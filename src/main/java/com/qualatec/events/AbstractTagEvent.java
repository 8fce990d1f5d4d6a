/*
 * Adds a required string tag, stored under one class-wide key in the event bundle.
 */
package com.qualatec.events;

import android.os.Bundle;

import com.qualatec.util.ArgsBuilder;

public abstract class AbstractTagEvent extends AbstractEvent {

    protected static final String tagKey = AbstractTagEvent.class.getName() + ".data.STRING_TAG";

    public AbstractTagEvent(String tag) {
        this(new ArgsBuilder().put(tagKey, tag).build(), tag);
    }

    public AbstractTagEvent(Bundle bundle, String tag) {
        // The tag overwrites any value already under tagKey in the given bundle, and the check
        // below rejects a tag that reads back as null.
        super(ArgsBuilder.of(bundle)
                .put(tagKey, tag)
                .build());

        if (getTag() == null) {
            throw new IllegalArgumentException(getClass().getName() + " requires a tag.");
        }
    }

    public String getTag() {
        return getData().getString(tagKey);
    }
}
