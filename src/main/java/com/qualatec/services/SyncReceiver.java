package com.qualatec.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qualatec.QualatecApplication;

public class SyncReceiver extends BroadcastReceiver
{
    private static final String LOG_TAG = "SyncReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(LOG_TAG, "qualatec received startup or sync broadcast");
        // Runs on startup and on sync broadcasts; the sync itself happens only when the autoSync
        // preference is on.
        if (QualatecApplication.get().getBooleanPreference("autoSync"))
        {
            Log.i(LOG_TAG, "auto sync Qualatec");
            QualatecApplication.get().sync();
        }

        //add alarms to the Android Alarm Manager to respawn from a reboot or application restart
        if(QualatecApplication.get().isLoggedIn() && !intent.getBooleanExtra("justSync", false)) //skipped when the broadcast only asks for a sync
        {
            Log.i(LOG_TAG, "recreating all qualatec alarms");
        	ReminderService.recreateAlarms();
        }
    }
}
