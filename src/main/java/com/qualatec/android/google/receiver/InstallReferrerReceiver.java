/*
 * Saves the referrer extra from an install broadcast into private preferences named after the
 * package, ignoring null or empty values; commit writes synchronously before onReceive returns.
 */
package com.qualatec.android.google.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qualatec.R;

public class InstallReferrerReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = intent.getStringExtra("referrer");
    if (!TextUtils.isEmpty(referrer)) {
      context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit()
          .putString(context.getString(R.string.shared_preference_string_install_referrer), referrer).commit();
    }
  }
}
