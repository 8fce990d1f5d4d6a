/*
 * Fires an intent with a custom add action for a result and passes the host activity's origin as
 * an extra. The result returns to that activity tagged with request code 26.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.view.View;

final class AddButtonClickListener
    implements android.view.View.OnClickListener
{

    final QualatecActivity activity;

    AddButtonClickListener(QualatecActivity qualatecActivity)
    {
        activity = qualatecActivity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        intent.putExtra("activityOriginLocation", activity.getActivityOrigin());
        activity.startActivityForResult(intent, 26);
    }
}
