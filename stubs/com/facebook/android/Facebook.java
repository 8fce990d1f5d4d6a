package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.facebook.android.Facebook of the old Facebook Android SDK, which no Maven
 * repository serves as a jar. It signs nobody in and makes no network call: authorize reports the
 * result a test has set (values, or a FacebookError or DialogError), and a cancel when none is set;
 * request answers with what a test has set for the path.
 */
public class Facebook {

    /** The request code under which a sign-in result comes back to authorizeCallback. */
    public static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 32665;

    private static Bundle authorizeValues;
    private static Throwable authorizeError;
    private static final Map<String, String> responses = new HashMap<String, String>();

    private final String appId;
    private String accessToken;

    /** Callbacks of a sign-in dialog. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    /** For tests: the next authorize completes with these values ("access_token" becomes the token). */
    public static synchronized void setAuthorizeResult(Bundle values) {
        authorizeValues = values;
        authorizeError = null;
    }

    /** For tests: the next authorize fails with this FacebookError or DialogError. */
    public static synchronized void setAuthorizeError(Throwable error) {
        authorizeError = error;
        authorizeValues = null;
    }

    /** For tests: request(path) answers with this body; null removes it. */
    public static synchronized void setResponse(String path, String body) {
        if (body == null) {
            responses.remove(path);
        } else {
            responses.put(path, body);
        }
    }

    public Facebook() {
        this(null);
    }

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        authorize(activity, appId, permissions, listener);
    }

    public void authorize(Activity activity, String applicationId, String[] permissions, DialogListener listener) {
        Bundle values;
        Throwable error;
        synchronized (Facebook.class) {
            values = authorizeValues;
            error = authorizeError;
        }
        if (values != null) {
            accessToken = values.getString("access_token");
            listener.onComplete(new Bundle(values));
        } else if (error instanceof FacebookError) {
            listener.onFacebookError((FacebookError) error);
        } else if (error instanceof DialogError) {
            listener.onError((DialogError) error);
        } else {
            listener.onCancel();
        }
    }

    /** Takes the token from a sign-in result that comes back under the sign-in request code. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTHORIZE_ACTIVITY_RESULT_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getStringExtra("access_token") != null) {
            accessToken = data.getStringExtra("access_token");
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Answers with what a test set for the path; with nothing set it fails as offline. */
    public String request(String graphPath) throws IOException {
        String body;
        synchronized (Facebook.class) {
            body = responses.get(graphPath);
        }
        if (body == null) {
            throw new IOException("no response for " + graphPath + " (no network in this stand-in)");
        }
        return body;
    }

    /** Forgets the token; answers "true" as the session-expiry call does. */
    public String logout(Context context) throws IOException {
        accessToken = null;
        return "true";
    }
}
