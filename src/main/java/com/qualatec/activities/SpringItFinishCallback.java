/*
 * Action callback that finishes the SpringItActivity it was built with as soon as its action
 * fires.
 */
package com.qualatec.activities;

import com.qualatec.fragments.ActionCallback2;

final class SpringItFinishCallback
    implements ActionCallback2
{

    final SpringItActivity activity;

    SpringItFinishCallback(SpringItActivity springItActivity)
    {
        activity = springItActivity;
    }

    @Override
    public final void onAction()
    {
        activity.finish();
    }
}
