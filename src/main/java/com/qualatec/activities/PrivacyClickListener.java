/*
 * Opens the privacy policy page with a VIEW intent when the preference is clicked and reports the
 * click as handled.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.qualatec.R;
import com.qualatec.rpc.QualatecRpc2;

final class PrivacyClickListener
    implements Preference.OnPreferenceClickListener
{

    final SettingsPreferenceActivity activity;

    PrivacyClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // The string resource holds only a path; QualatecRpc2.getAbsoluteUrl builds the full
        // address from it, so the host is not taken from the resource.
        String s = QualatecRpc2.getAbsoluteUrl(activity.getString(R.string.privacy_policy_url_path));
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        activity.startActivity(intent);
        return true;
    }
}
