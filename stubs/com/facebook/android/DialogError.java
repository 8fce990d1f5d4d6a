package com.facebook.android;

/**
 * Stand-in for com.facebook.android.DialogError of the old Facebook Android SDK: a sign-in dialog
 * that failed to load, with the error code and the page that failed.
 */
public class DialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}
