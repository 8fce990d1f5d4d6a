/*
 * Tag event for a login button, holding no data beyond the tag.
 */
package com.qualatec.events;

public class LogInButtonTagEvent extends AbstractTagEvent {

    public LogInButtonTagEvent(String tag) {
        super(tag);
    }
}
