/*
 * Click handler that closes the activity's slide-out panel if slideoutOpen is set. A click while
 * the panel is closed does nothing.
 */
package com.qualatec.activities;

import android.view.View;

final class QualatecClickListener
    implements android.view.View.OnClickListener
{

    final QualatecActivity activity;

    QualatecClickListener(QualatecActivity qualatecActivity)
    {
        activity = qualatecActivity;
    }

    @Override
    public final void onClick(View v)
    {
        if(activity.slideoutOpen)
            activity.closeSlideout();
    }
}
