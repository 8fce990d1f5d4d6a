/*
 * Callback that receives a picked Uri through onPicked.
 */
package com.qualatec.fragments;

import android.net.Uri;

public interface UriListener {
    public void onPicked(Uri uri);
}
