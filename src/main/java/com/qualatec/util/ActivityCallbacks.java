/*
 * Deprecated callback contract exposing the hosting QualatecActivity and startActivityForResult.
 */
package com.qualatec.util;

import android.content.Intent;

import com.qualatec.activities.QualatecActivity;

@Deprecated
public interface ActivityCallbacks {

    @Deprecated
    QualatecActivity getSelf();

    @Deprecated
    void startActivityForResult(Intent intent, int requestCode);
}
