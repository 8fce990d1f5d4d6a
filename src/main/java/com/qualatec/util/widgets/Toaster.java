/*
 * Static helper around Toast.makeText with LENGTH_SHORT; like Toast itself, it needs a thread with
 * a Looper.
 */
package com.qualatec.util.widgets;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast with the given message.
 */
public final class Toaster {

    public static void show(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
