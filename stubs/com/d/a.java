package com.d;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the start call of an unidentified third-party SDK (obfuscated as com.d.a), which
 * takes an app id and a secret: it keeps them for the process and logs the start; it sends
 * nothing.
 */
public final class a {
    private static Context context;
    private static String appId;
    private static String appSecret;

    private a() {
    }

    public static synchronized void a(Context applicationContext, String id, String secret) {
        context = applicationContext;
        appId = id;
        appSecret = secret;
        Log.i("SdkStandIn", "started for app " + appId);
    }
}
