/*
 * Carries a Facebook status and a message in the event bundle. getMessage supplies the empty
 * string as the default for a missing message, while getStatus casts whatever serializable is
 * stored under its key.
 */
package com.qualatec.events;

import com.qualatec.util.ArgsBuilder;
import com.qualatec.util.facebook.FacebookStatus;

public class FacebookStatusEvent extends AbstractEvent {

    private static final String statusKey = FacebookStatusEvent.class.getName() + ".data.SERIALIZABLE_STATUS";
    private static final String messageKey = FacebookStatusEvent.class.getName() + ".data.STRING_MESSAGE";

    public FacebookStatusEvent(FacebookStatus status, String message) {
        super(new ArgsBuilder()
                .put(statusKey, status)
                .put(messageKey, message)
                .build());
    }

    public FacebookStatus getStatus() {
        return (FacebookStatus) getData().getSerializable(statusKey);
    }

    public String getMessage() {
        return getData().getString(messageKey, "");
    }
}
