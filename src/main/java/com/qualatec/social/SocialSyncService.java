/*
 * Keeps the per-service social sync status for the app as a single shared instance. sync() asks
 * the social RPC for the current state and saves the whole JSON reply as the socialStatus string
 * preference. getStatus() parses that preference again on each call and maps one service's status
 * string to the Status enum. isSocialReady() and isSocialDeleting() combine the qualatec and
 * facebook entries, and the list adapters use them to pick their empty-list text.
 */
package com.qualatec.social;

import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.services.FacebookIntegrationService;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSyncService
{
    private static final String LOG_TAG = "SocialSyncService";
    private static final String SOCIAL_PREFERENCE = "socialStatus";

    private static final String COMPLETE = "complete";
    private static final String ERROR = "error";
    private static final String DELETING = "deleting";

    public static final String QUALATEC_SERVICE = "qualatec";
    public static final String FACEBOOK_SERVICE = "facebook";

    public enum Status
    {
        Missing,
        Initializing,
        Ready,
        Error,
        Deleting
    }

    private static SocialSyncService instance = new SocialSyncService();

    public static SocialSyncService get()
    {
        return instance;
    }

    private SocialSyncService()
    {
    }

    /**
     * Ready if either the qualatec or the facebook service has finished syncing.
     */
    public boolean isSocialReady()
    {
        return Status.Ready.equals(getStatus(QUALATEC_SERVICE)) || Status.Ready.equals(getStatus(FACEBOOK_SERVICE));
    }

    public boolean isSocialDeleting()
    {
        return Status.Deleting.equals(getStatus(QUALATEC_SERVICE)) || Status.Deleting.equals(getStatus(FACEBOOK_SERVICE));
    }

    public Status getStatus(String service)
    {
        Status status;
        // The preference holds the whole sync reply; for example
        // {"facebook":{"status":"complete"}} gives Ready for facebook and Missing for qualatec.
        String serviceStatus = QualatecApplication.get().getStringPreference(SOCIAL_PREFERENCE);
        if (serviceStatus == null)
        {
            status = Status.Missing;
        }
        else
        {
            try
            {
                JSONObject statusContainer = new JSONObject(serviceStatus);
                // The key is lowercased, so "Facebook" and "facebook" read the same entry.
                if (statusContainer.has(service.toLowerCase()))
                {
                    JSONObject serviceStatusObject = (JSONObject) statusContainer.get(service.toLowerCase());
                    String statusString = serviceStatusObject.has("status") ? serviceStatusObject.getString("status") : null;
                    if (statusString == null)
                    {
                        status = Status.Missing;
                    }
                    else
                    {
                        // "deleting" maps to Deleting, "complete" to Ready, and any other string,
                        // "error" included, to Initializing; getStatus never returns Error.
                        status = DELETING.equals(statusString) ? Status.Deleting : (COMPLETE.equals(statusString) ? Status.Ready : Status.Initializing);
                    }
                }
                else
                {
                    status = Status.Missing;
                }
            }
            catch (JSONException e)
            {
                // Unparseable saved JSON counts as Missing rather than failing the caller.
                Log.e(LOG_TAG, "Error parsing sync status", e);
                status = Status.Missing;
            }
        }

        return status;
    }

    public void sync(boolean asynchronous)
    {
        // true runs the RPC on an AsyncTask background thread; false blocks the calling thread
        // until it returns.
        if (asynchronous)
        {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
            {
                @Override
                protected String doInBackground(Void... voids)
                {
                    sync();
                    return null;
                }
            };
            task.execute();
        }
        else
        {
            sync();
        }
    }

    private void sync()
    {
        try
        {
            JSONObject pickup = QualatecApplication.get().getSocialRpc().sync();
            // A reply whose status is "error", in any letter case, is not saved, so the last good
            // status stays in place; a reply without a status field is saved.
            if (!pickup.has("status") || !ERROR.equalsIgnoreCase((String) pickup.get("status")))
            {
                saveStatus(pickup.toString());

                JSONObject linkedFacebook = pickup.has(FACEBOOK_SERVICE) ? (JSONObject) pickup.get(FACEBOOK_SERVICE) : null;
                if (linkedFacebook != null)
                {
                    // Only the presence of a facebook entry matters here, and it is checked after
                    // the status has been saved.
                    FacebookIntegrationService.get().confirmLinked();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a failed RPC or a non-string status, is logged and swallowed,
            // so callers of sync() never see an exception.
            Log.e(LOG_TAG, "Error interpreting social sync results", e);
        }
    }

    private void saveStatus(String newStatus)
    {
        QualatecApplication.get().setStringPreference(SOCIAL_PREFERENCE, newStatus);
    }
}
