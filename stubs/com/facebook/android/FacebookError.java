package com.facebook.android;

/**
 * Stand-in for com.facebook.android.FacebookError of the old Facebook Android SDK: an error the
 * service reported, with its numeric code.
 */
public class FacebookError extends RuntimeException {
    private final int errorCode;

    public FacebookError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
