/*
 * Event carrying an email and password. Both are stored in the event's data bundle under
 * class-name-prefixed keys that the getters read back.
 */
package com.qualatec.fragments;

import com.qualatec.events.AbstractEvent;
import com.qualatec.util.ArgsBuilder;

public class SignUpEmailFragment$SignUpEvent extends AbstractEvent {
    private static final String dataEmail = SignUpEmailFragment$SignUpEvent.class.getName() + ".data.STRING_EMAIL";
    private static final String dataPassword = SignUpEmailFragment$SignUpEvent.class.getName() + ".data.STRING_PASSWORD";

    public SignUpEmailFragment$SignUpEvent(String email, String password) {
        super(new ArgsBuilder()
                .put(dataEmail, email)
                .put(dataPassword, password)
                .build());
    }

    public String getEmail() {
        return getData().getString(dataEmail);
    }

    public String getPassword() {
        return getData().getString(dataPassword);
    }
}
