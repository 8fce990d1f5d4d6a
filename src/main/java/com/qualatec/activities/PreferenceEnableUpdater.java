/*
 * Runnable that enables or disables a preference when it runs.
 */
package com.qualatec.activities;

import android.preference.Preference;

final class PreferenceEnableUpdater
    implements Runnable
{

    final SettingsPreferenceActivity activity;
    final boolean enabled;
    final Preference preference;

    PreferenceEnableUpdater(SettingsPreferenceActivity settingsActivity, Preference targetPreference, boolean enable)
    {
        activity = settingsActivity;
        preference = targetPreference;
        enabled = enable;
    }

    @Override
    public final void run()
    {
        // With shouldDisableView set to the opposite of enabled, a disabled preference also greys
        // out its view, and an enabled one does not.
        preference.setShouldDisableView(!enabled);
        preference.setEnabled(enabled);
    }
}
