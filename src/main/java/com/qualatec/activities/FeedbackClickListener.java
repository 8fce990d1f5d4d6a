/*
 * Opens a feedback email draft when the preference is clicked, or shows a plain message if
 * QualatecApplication.hasEmailApp is false. Either way it returns true, so the click counts as
 * handled.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.qualatec.QualatecApplication;
import com.qualatec.util.widgets.AlertDialogs;

final class FeedbackClickListener
    implements Preference.OnPreferenceClickListener
{

    final SettingsPreferenceActivity activity;

    FeedbackClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        if(QualatecApplication.hasEmailApp)
        {
            // Builds a mailto URI whose subject ends with the app's version name and whose body is
            // empty, then opens it with a VIEW intent.
            Intent intent = new Intent("android.intent.action.VIEW", 
                Uri.parse((new StringBuilder()).append("mailto:feedback@notebook.example?subject=Notebook Android App ").append(activity.application.getVersionName()).append("&body=").toString()));
            activity.startActivity(intent);
        } else
        {
            // Without an email app the address is shown as text, so the user can still write from
            // elsewhere.
            AlertDialogs.showMessage(activity, "Send an email to feedback@notebook.example for support.");
        }
        return true;
    }
}
