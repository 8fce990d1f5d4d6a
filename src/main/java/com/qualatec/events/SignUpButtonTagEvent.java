/*
 * Tag event for a sign-up button, holding no data beyond the tag.
 */
package com.qualatec.events;

public class SignUpButtonTagEvent extends AbstractTagEvent {

    public SignUpButtonTagEvent(String tag) {
        super(tag);
    }
}
