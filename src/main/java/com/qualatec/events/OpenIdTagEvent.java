/*
 * Tag event naming an OpenID service, which must be one of facebook, google, twitter or yahoo.
 */
package com.qualatec.events;

import com.qualatec.util.ArgsBuilder;

import java.util.Locale;

public class OpenIdTagEvent extends AbstractTagEvent {

    private static final String serviceKey = OpenIdTagEvent.class.getName() + ".data.STRING_SERVICE";

    public OpenIdTagEvent(String service, String tag) {
        super(new ArgsBuilder().put(serviceKey, service).build(), tag);
        // Validation runs after the bundle is built; a null service throws NullPointerException
        // from equals, and any other name throws IllegalArgumentException.
        validateService(service);
    }

    public String getService() {
        return getData().getString(serviceKey);
    }

    @Override
    public String toString() {
        return getService();
    }

    private void validateService(String service) {
        final boolean valid = service.equals("facebook") || service.equals("google")
                || service.equals("twitter") || service.equals("yahoo");

        if (!valid) {
            throw new IllegalArgumentException(String.format(Locale.US, "Unknown service(%s).", service));
        }
    }
}
