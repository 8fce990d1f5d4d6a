/*
 * Declares what a caller needs to launch screens: the hosting fragment and activity, plus plain
 * and result-returning activity starts.
 */
package com.qualatec.util;

import android.content.Intent;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.QualatecFragment;

public interface ActivityStarter
{

    public QualatecFragment getFragment();

    public QualatecActivity getQualatecActivity();

    public void startActivity(Intent intent);

    public void startActivityForResult(Intent intent, int requestCode);
}
