/*
 * Builds the settings screen from an XML preference resource, fills row summaries from stored
 * preferences and the current user, and attaches a click or change listener to each interactive
 * row. The passcode, sync and auto-sync rows read and write application-level preferences. The
 * logout row hands a result code back to the launching activity. The Facebook checkbox works in
 * two halves: its change listener asks the linking service to link or unlink, and a bus
 * subscription registered at the end of onCreate applies the resulting status events to the
 * checkbox on the UI thread. onDestroy removes that subscription.
 */
package com.qualatec.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.dialogs.LearnMoreDialog;
import com.qualatec.activities.util.ActivityUtils;
import com.qualatec.services.FacebookIntegrationService;
import com.qualatec.tasks.SyncCallback;
import com.qualatec.util.DateUtils;
import com.qualatec.util.Procedure;
import com.qualatec.util.StringUtils;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;
import com.qualatec.util.widgets.SpringDialog;

import java.util.Date;
import java.util.Map;

public class PreferencesActivity extends PreferenceActivity
{
    /**
     * Result code set just before finishing when the logout row is tapped, so the launching
     * activity receives it in its activity result.
     */
    public static int RESULT_LOGOUT = 10;

    /**
     * Assigned at the end of onCreate and removed in onDestroy, which checks for null in case
     * onCreate never reached the subscription.
     */
    private Subscription facebookUpdateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because every row looked up below is declared
        // in this resource.
        addPreferencesFromResource(R.xml.preferences);

        // updatePasscodePref both refreshes the summary from the stored passcode and returns the
        // row, so it serves as the lookup here.
        Preference passcodePref = updatePasscodePref();
        passcodePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);

                builder.setTitle("Enter PIN");

                // The cast assumes the root element of the inflated layout is itself an EditText.
                final EditText name = (EditText) getLayoutInflater().inflate(R.layout.dialog_number_prompt,
                        null);
                builder.setView(name);

                builder.setPositiveButton("Set", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Stores the text exactly as typed, including an empty string;
                        // updatePasscodePref then shows the unset summary, since TextUtils.isEmpty
                        // treats both null and "" as unset.
                        getQualatecApplication().setStringPreference("passcode", name.getText().toString());
                        updatePasscodePref();
                        dialog.cancel();
                    }
                });

                builder.setNeutralButton("Unset", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        getQualatecApplication().deletePreference("passcode");
                        updatePasscodePref();
                        dialog.cancel();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.setOwnerActivity(PreferencesActivity.this);
                dialog.show();

                return true;
            }
        });

        Preference usernamePref = (Preference) findPreference("usernamePref");
        // getCurrentUser() is dereferenced without a null check here, so the screen assumes a
        // logged-in user exists when it is created.
        final String username = getQualatecApplication().getCurrentUser().username;
        usernamePref.setSummary(username);

        Preference emailPref = (Preference) findPreference("emailPref");

        String email = getQualatecApplication().getCurrentUser().email;

        // An address is shown only if it is non-empty and contains '@'. Otherwise the pending
        // address is checked the same way, and if neither passes the row is disabled. For example,
        // an email of "" with a pending address "a@b" shows "a@b".
        if (email != null && email.length() > 0 && email.contains("@"))
        {
            emailPref.setSummary(email);
        }
        else
        {
            String pendingEmail = getQualatecApplication().getCurrentUser().pendingEmail;

            if (pendingEmail != null && pendingEmail.length() > 0 && pendingEmail.contains("@"))
            {
                emailPref.setSummary(pendingEmail);
            }
            else
            {
                emailPref.setEnabled(false);
            }
        }

        Preference syncPref = (Preference) findPreference("syncPref");
        syncPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                Log.i("PreferencesActivity", "sync button pressed, running sync");

                final Preference syncPref = preference;
                // The callback's summary update is posted through runOnUiThread so that it touches
                // the row on the main thread whatever thread reports success.
                getQualatecApplication().sync(PreferencesActivity.this, new SyncCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Fills the "last_sync" parameterized string with the current
                                // time, formatted by prettyTime, not with the stored lastSync
                                // value.
                                syncPref.setSummary(getQualatecApplication().getParameterizedString("last_sync", DateUtils.
                                        prettyTime(new Date(), true)));
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e)
                    {

                    }
                });

                return true;
            }
        });

        // The default of 0 means no sync has been recorded and maps to the "never" string. Any
        // other value is treated as epoch milliseconds and formatted through Date.
        long lastSyncTime = getQualatecApplication().getLongPreference("lastSync", 0);

        syncPref.setSummary(lastSyncTime == 0 ? getResources().getString(R.string.never) :
                getQualatecApplication().getParameterizedString("last_sync", DateUtils.prettyTime(new Date(
                        lastSyncTime), true)));

        CheckBoxPreference autoSyncPref = (CheckBoxPreference) findPreference("autoSyncPref");
        autoSyncPref.setChecked(QualatecApplication.get().getBooleanPreference("autoSync"));
        autoSyncPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o)
            {
                // Writes the negation of the stored flag and ignores the passed value o. It
                // matches the checkbox only because setChecked above started both from the same
                // value. Returning true lets the checkbox toggle itself.
                QualatecApplication.get()
                        .setBooleanPreference("autoSync",
                                !QualatecApplication.get().getBooleanPreference("autoSync"));
                return true;
            }
        });

        Preference contactSupportPref = (Preference) findPreference("contactSupportPref");
        contactSupportPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                // When the static hasEmail flag is false, a dialog shows the support address as
                // text instead of launching a mailto intent.
                if (QualatecApplication.hasEmail)
                {
                    String emailBody = "";
                    // The subject carries the app version, and the body is left empty.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("mailto:feedback@company.example?subject=Qualatec Android App " +
                                    getQualatecApplication()
                                            .getVersion() +
                                    "&body=" + emailBody)
                    );
                    startActivity(myIntent);
                }
                else
                {
                    SpringDialog.showOk(PreferencesActivity.this,
                            "Send an email to feedback@company.example for support.");
                }
                return true;
            }
        });

        Preference versionNumber = (Preference) findPreference("versionNumber");
        // Appends the version to the summary declared in the XML, so that summary acts as a
        // prefix: "<xml summary> <version>".
        versionNumber.setSummary(versionNumber.getSummary() + " " +
                getQualatecApplication().getVersion());

        Preference learnMorePref = (Preference) findPreference("learnMorePref");
        learnMorePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                Dialog dialog = LearnMoreDialog.get(PreferencesActivity.this);
                ActivityUtils.showDialog(PreferencesActivity.this, dialog);
                // The welcome flag is recorded as shown every time the dialog is opened from this
                // row.
                getQualatecApplication().setBooleanPreference("welcomeShown", true);
                return true;
            }
        });

        Preference tosPref = (Preference) findPreference("tosPref");
        tosPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://site.example/terms?mobile"));
                startActivity(myIntent);
                return true;
            }
        });

        Preference privacyPref = (Preference) findPreference("privacyPref");
        privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://site.example/privacy?mobile"));
                startActivity(myIntent);
                return true;
            }
        });

        Preference logoutPref = (Preference) findPreference("logoutPref");
        logoutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                // setResult must precede finish so the caller receives RESULT_LOGOUT.
                setResult(RESULT_LOGOUT);
                PreferencesActivity.this.finish();
                return true;
            }
        });

        // A single service instance is shared by the change listener, the initial checked state
        // and the status subscription below.
        final FacebookIntegrationService fis = FacebookIntegrationService.get();

        final CheckBoxPreference facebookPref = (CheckBoxPreference) findPreference("facebookPref");
        // The return value decides whether the checkbox toggles itself. The false branches keep
        // the current state, which the status subscription changes later when events arrive.
        facebookPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object c)
            {
                // With no current user the toggle is refused and nothing else happens.
                if (QualatecApplication.get().getCurrentUser() == null)
                {
                    return false;
                }

                // A linked account is not unchecked immediately. A yes/no dialog runs
                // unlinkFacebook only on yes, and no procedure is passed for the negative choice.
                // The box changes when an UNLINKED status event arrives.
                if (FacebookIntegrationService.Status.LINKED.equals(fis.getStatus()))
                {
                    Procedure yesAction = new Procedure()
                    {
                        @Override
                        public void run()
                        {
                            fis.unlinkFacebook(PreferencesActivity.this);
                        }
                    };

                    SpringDialog.yesNo(PreferencesActivity.this,
                            getResources().getString(R.string.facebook_unlink),
                            yesAction,
                            null).show();

                    return false;
                }
                else if (FacebookIntegrationService.Status.UNLINKED.equals(fis.getStatus())
                        || FacebookIntegrationService.Status.INVALID.equals(fis.getStatus()))
                {
                    fis.linkFacebook(PreferencesActivity.this);

                    return true;
                }
                else if (FacebookIntegrationService.Status.INVALID.equals(fis.getStatus()))
                {
                    Procedure yesAction = new Procedure()
                    {
                        @Override
                        public void run()
                        {
                            fis.linkFacebook(PreferencesActivity.this);
                        }
                    };

                    Procedure noAction = new Procedure()
                    {
                        @Override
                        public void run()
                        {
                            fis.unlinkFacebook(PreferencesActivity.this);
                        }
                    };

                    SpringDialog.yesNo(PreferencesActivity.this,
                            getResources().getString(R.string.facebook_reconnect),
                            yesAction,
                            noAction).show();

                    return false;
                }
                else
                {
                    // Any other status, such as LINKING, UNLINKING or ERROR, only asks the service
                    // to refresh its status and refuses the toggle.
                    fis.updateFacebookLinkStatus();

                    return false;
                }
            }
        });

        // Only ever sets the box to checked. Otherwise it keeps the state loaded from the resource
        // until a status event arrives.
        if (FacebookIntegrationService.Status.LINKED.equals(fis.getStatus()))
        {
            facebookPref.setChecked(true);
        }

        // Status changes published on the bus are applied by the subscription created next.
        fis.updateFacebookLinkStatus();

        // The "status" value is compared to each constant with equals, so a message without that
        // key matches no branch and is ignored.
        facebookUpdateListener = new Subscription("FacebookConnectionStatusChange")
        {
            @Override
            public void receive(Map message)
            {
                // LINKED and UNLINKED set the checked state and clear the summary. INVALID,
                // LINKING and UNLINKING only change the summary and leave the checked state alone.
                if (FacebookIntegrationService.Status.LINKED.equals(message.get("status")))
                {
                    setPreferenceCheckedInThread(facebookPref, true, "");
                }
                else if (FacebookIntegrationService.Status.UNLINKED.equals(message.get("status")))
                {
                    setPreferenceCheckedInThread(facebookPref, false, "");
                }
                else if (FacebookIntegrationService.Status.INVALID.equals(message.get("status")))
                {
                    setPreferenceSummaryInThread(facebookPref, "Invalid link");
                }
                else if (FacebookIntegrationService.Status.LINKING.equals(message.get("status")))
                {
                    setPreferenceSummaryInThread(facebookPref, "Linking...");
                }
                else if (FacebookIntegrationService.Status.UNLINKING.equals(message.get("status")))
                {
                    setPreferenceSummaryInThread(facebookPref, "Unlinking...");
                }
                else if (FacebookIntegrationService.Status.ERROR.equals(message.get("status")))
                {
                    // On ERROR the box is reset to whatever the service currently reports, and the
                    // message appears both as the summary and as a toast.
                    setPreferenceCheckedInThread(facebookPref,
                            FacebookIntegrationService.Status.LINKED.equals(fis.getStatus()),
                            "Account already taken");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(PreferencesActivity.this, "Account already taken",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };

        EventBus.subscribe(facebookUpdateListener);
    }

    /**
     * Posts to the UI thread, so it can be called from the bus callback whatever thread that runs
     * on. The summary is cut to 35 characters by ellipsizeEnd.
     */
    private void setPreferenceCheckedInThread(final CheckBoxPreference pref,
            final boolean checked,
            final String summary)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pref.setChecked(checked);
                pref.setSummary(StringUtils.ellipsizeEnd(summary, 35));
            }
        });
    }

    /**
     * Same posting as setPreferenceCheckedInThread, but it changes only the summary and leaves the
     * checked state untouched.
     */
    private void setPreferenceSummaryInThread(final Preference pref, final String summary)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pref.setSummary(StringUtils.ellipsizeEnd(summary, 35));
            }
        });
    }

    /**
     * A null or empty stored passcode shows "None set"; any other value shows "Passcode is set".
     * The row itself is returned.
     */
    private Preference updatePasscodePref()
    {
        Preference passcodePref = (Preference) findPreference("passcodePref");

        String passcode = getQualatecApplication().getStringPreference("passcode");
        if (TextUtils.isEmpty(passcode))
        {
            passcodePref.setSummary("None set");
        }
        else
        {
            passcodePref.setSummary("Passcode is set");
        }

        return passcodePref;
    }

    /**
     * The cast throws ClassCastException unless the running Application object is the app's own
     * subclass.
     */
    public QualatecApplication getQualatecApplication()
    {
        return (QualatecApplication) super.getApplication();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Unsubscribing stops the bus from keeping the listener, which captures this activity and
        // its checkbox row.
        if (facebookUpdateListener != null)
        {
            EventBus.unsubscribe(facebookUpdateListener);
        }
    }
}
