/*
 * Keeps track of whether the signed-in user's account is linked to Facebook, runs the link and
 * unlink flows, and tells the rest of the app about each change through the event bus. Every event
 * is published under STATUS_CHANGE_SUBJECT with a Status and an optional user-facing message. The
 * last known state is cached as a string preference, which holds "Linked", "Unlinked" or
 * "Invalid". When that preference is empty, the state is worked out from the current user's data.
 * Linking runs the Facebook authorize dialog, fetches the user's id in the background and sends
 * the id and access token to the server. Both link and unlink replies go through
 * handleLinkUnlinkResponse, which updates the cache and publishes the result.
 */
package com.qualatec.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.qualatec.QualatecApplication;
import com.qualatec.rpc.QualatecRpc;
import com.qualatec.util.SpringProgressDialog;
import com.qualatec.util.UnaryProcedure;
import com.qualatec.util.collections.ArrayMap;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FacebookIntegrationService {

    /**
     * These strings serve both as the cached preference values and as the server's status
     * summaries; VERIFIED only ever arrives from the server and is cached as LINKED.
     */
    private static final String INVALID = "Invalid";
    private static final String UNLINKED = "Unlinked";
    private static final String LINKED = "Linked";
    private static final String VERIFIED = "Verified";
    private static final String FACEBOOK = "facebook";
    private static final String LOG_TAG = "FacebookIntegrationService";

    /**
     * LINKING, UNLINKING, ERROR and UNKNOWN are only published as events and never cached, so
     * getStatus can return only LINKED, INVALID or UNLINKED.
     */
    public enum Status { LINKED, LINKING, UNLINKED, UNLINKING, INVALID, ERROR, UNKNOWN }

    public static final String STATUS_CHANGE_SUBJECT = "FacebookConnectionStatusChange";
    public static final String[] PERMISSIONS = new String[]{"email", "read_stream", "user_likes",
            "user_checkins", "friends_checkins", "friends_likes", "offline_access"};

    /**
     * Single shared instance, created eagerly and handed out by get().
     */
    private static FacebookIntegrationService fis = new FacebookIntegrationService();

    /**
     * One progress dialog shared by the link and unlink flows; each flow replaces it, and it is
     * stopped when a reply or failure arrives.
     */
    private SpringProgressDialog springProgressDialog = null;

    /**
     * Set while a status request to the server is in flight so that overlapping calls to
     * updateFacebookLinkStatus are dropped; it is cleared only inside the RPC callback.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * When a "syncStatus" message reports completion, the cached state is overwritten with what
     * the refreshed user data implies. This object does not subscribe itself; shutdown only
     * unsubscribes it.
     */
    private final Subscription syncCompleteListener = new Subscription("syncStatus") {
        @Override
        public void receive(Map message) {
            if ("complete".equals(message.get("status"))) {
                //the status is read directly from the currently logged in user
                cacheStatus(getStatusFromUserData());
            }
        }
    };

    private FacebookIntegrationService() {}

    public static FacebookIntegrationService get() {
        return fis;
    }

    public void shutdown() {
        EventBus.unsubscribe(syncCompleteListener);
    }

    /**
     * Examples: a cached "Invalid" gives INVALID; an empty cache with a "facebook/id" in the user
     * data caches "Linked" and gives LINKED; any other cached string gives UNLINKED.
     */
    public Status getStatus() {
        String cachedStatus = QualatecApplication.get().getStringPreference("facebookStatus");
        if (cachedStatus == null) {
            //not in the cache so refresh it
            cachedStatus = getStatusFromUserData();
            cacheStatus(cachedStatus);
        }
        return LINKED.equals(cachedStatus) ?
                Status.LINKED : INVALID.equals(cachedStatus) ? Status.INVALID : Status.UNLINKED;
    }

    private void cacheStatus(String status) {
        // Only the three known values are written; any other input leaves the previous cached
        // value as it was.
        if (LINKED.equalsIgnoreCase(status) || UNLINKED.equalsIgnoreCase(status) || INVALID.equalsIgnoreCase(status)) {
            QualatecApplication.get().setStringPreference("facebookStatus", status);
        }
    }

    /**
     * Writes LINKED directly, without publishing an event.
     */
    public void confirmLinked() {
        QualatecApplication.get().setStringPreference("facebookStatus", LINKED);
    }

    /**
     * The result is LINKED only when there is a user, that user has data, and the data holds a
     * "facebook/id"; otherwise it is UNLINKED, never INVALID.
     */
    private String getStatusFromUserData() {
        return (QualatecApplication.get().getCurrentUser() != null &&
                QualatecApplication.get().getCurrentUser().getData() != null &&
                QualatecApplication.get().getCurrentUser().getData().getString("facebook/id") != null) ?
                LINKED : UNLINKED;
    }

    private void publishStatus(Status status) {
        publishStatus(status, null);
    }

    /**
     * message is null for plain state changes; ERROR events use it for text that can be shown to
     * the user.
     */
    private void publishStatus(Status status, String message) {
        EventBus.publish(new ArrayMap(
           "subject", STATUS_CHANGE_SUBJECT,
           "status", status,
           "message", message
        ));
    }

    /**
     * Publishes UNLINKING at once, shows a spinner, then runs the unlink RPC through the
     * application scheduler with no delay; the reply is handled with isLinking false.
     */
    public void unlinkFacebook(final Activity activity) {
        publishStatus(Status.UNLINKING);

        springProgressDialog = new SpringProgressDialog(activity, "Facebook", "Unlinking...");

        QualatecApplication.get().schedule(new Runnable() {
            @Override
            public void run() {
                QualatecApplication.get().getRpc().unlinkService(FACEBOOK, new UnaryProcedure<QualatecRpc.LinkResponseCode>() {
                    @Override
                    public void run(final QualatecRpc.LinkResponseCode code) {
                        handleLinkUnlinkResponse(activity, code, false);
                    }
                });
            }
        }, 0);
    }

    public void linkFacebook(final Activity activity) {
        publishStatus(Status.LINKING);

        final Facebook fb = new Facebook();
        // onComplete runs after the user grants PERMISSIONS; both error callbacks log, show a
        // toast and publish ERROR without a message; onCancel publishes nothing.
        fb.authorize(activity, "YOUR_FACEBOOK_APP_ID", PERMISSIONS, new Facebook.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // Stops any spinner still showing from an earlier flow before a new one replaces
                // it.
                if (springProgressDialog != null && springProgressDialog.isShowing()) {
                    springProgressDialog.stopProgressSpinner();
                }
                springProgressDialog = new SpringProgressDialog(activity, "Facebook", "Linking...");

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        try {
                            // The "me" request returns the user's profile as JSON; its "id" and
                            // the session's access token are sent to the server. A failure at any
                            // step, such as a network error, bad JSON or a missing id, stops the
                            // spinner and publishes ERROR with a message.
                            JSONObject json = new JSONObject(fb.request("me"));
                            QualatecApplication.get().getRpc().linkService(FACEBOOK, json.getString("id"), fb.getAccessToken(),
                                    new UnaryProcedure<QualatecRpc.LinkResponseCode>() {
                                @Override
                                public void run(QualatecRpc.LinkResponseCode code) {
                                    handleLinkUnlinkResponse(activity, code, true);
                                }

                            });
                        } catch (Exception e) {
                            springProgressDialog.stopProgressSpinner();
                            publishStatus(Status.ERROR, "Error linking to Facebook");
                            Log.e(LOG_TAG, "Facebook error", e);
                        }
                        return null;
                    }
                }.execute();

                //log out of the facebook session
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        try {
                            new Facebook().logout(activity);
                        } catch (IOException e) {
                            Log.e(LOG_TAG, "Error logging out of facebook", e);
                        }
                        return null;
                    }
                }.execute();
            }

            @Override
            public void onFacebookError(FacebookError e) {
                Log.e(LOG_TAG, "Facebook error", e);
                Toast.makeText(activity, "Oops! There was an error contacting facebook", Toast.LENGTH_SHORT).show();
                publishStatus(Status.ERROR);
            }

            @Override
            public void onError(DialogError e) {
                Log.e(LOG_TAG, "Facebook error", e);
                Toast.makeText(activity, "Oops! There was an error contacting facebook", Toast.LENGTH_SHORT).show();
                publishStatus(Status.ERROR);
            }

            @Override
            public void onCancel() {
                //do nothing
            }
        });
    }

    /**
     * Each of the five listed codes produces a message and ends in ERROR; any other code, null
     * included, counts as success. Example: RESPONSE_ERROR while unlinking publishes ERROR with
     * "Unable to unlink".
     */
    private void handleLinkUnlinkResponse(Activity activity, QualatecRpc.LinkResponseCode code, boolean isLinking) {
        String message = null;
        if (QualatecRpc.LinkResponseCode.LOCAL_ERROR.equals(code)) {
            message = "Error processing response";
        } else if (QualatecRpc.LinkResponseCode.NO_PASSWORD_ERROR.equals(code)) {
            message = "No qualatec password";
        } else if (QualatecRpc.LinkResponseCode.ALREADY_LINKED.equals(code)) {
            message = "Sorry, the Facebook account provided is already in use with another Qualatec account.";
        } else if (QualatecRpc.LinkResponseCode.RESPONSE_ERROR.equals(code)) {
            message = "Unable to " + (isLinking ? "link" : "unlink");
        } else if (QualatecRpc.LinkResponseCode.NETWORK_ERROR.equals(code)) {
            message = "Error due to network";
        }

        if (message == null) {
            if (isLinking) {
                // The cache is written before the event is published, so listeners that call
                // getStatus when the event arrives see the new value.
                cacheStatus(LINKED);
                publishStatus(Status.LINKED);
            } else {
                cacheStatus(UNLINKED);
                publishStatus(Status.UNLINKED);
            }

            if (springProgressDialog != null) {
                springProgressDialog.stopProgressSpinner();
            }
        } else {
            // On failure the cached state is left unchanged.
            if (springProgressDialog != null) {
                springProgressDialog.stopProgressSpinner();
            }
            publishStatus(Status.ERROR, message);
        }
    }

    /**
     * Server summaries are compared ignoring case. "Verified" and "Linked" both map to LINKED, and
     * an unrecognized summary publishes UNKNOWN without touching the cache. A call made while a
     * request is still pending returns without doing anything.
     */
    public void updateFacebookLinkStatus() {
        if (!updating.getAndSet(true)) {
            QualatecApplication.get().schedule(new Runnable() {
                @Override
                public void run() {
                    QualatecApplication.get().getRpc().getServiceLinkedStatus(FACEBOOK, new UnaryProcedure<String>() {
                        @Override
                        public void run(String summary) {
                            if (VERIFIED.equalsIgnoreCase(summary)) {
                                cacheStatus(LINKED);
                                publishStatus(Status.LINKED);
                            } else if (INVALID.equalsIgnoreCase(summary)) {
                                cacheStatus(INVALID);
                                publishStatus(Status.INVALID);
                            } else if (UNLINKED.equalsIgnoreCase(summary)) {
                                cacheStatus(UNLINKED);
                                publishStatus(Status.UNLINKED);
                            } else if (LINKED.equalsIgnoreCase(summary)) {
                                cacheStatus(LINKED);
                                publishStatus(Status.LINKED);
                            } else {
                                publishStatus(Status.UNKNOWN);
                            }

                            updating.set(false);
                        }
                    });
                }
            }, 0);
        }
    }


}
