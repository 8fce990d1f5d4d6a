/*
 * Runnable that finishes the given SplashActivity whenever it is run.
 */
package com.qualatec.activities;

final class SplashFinishRunnable
    implements Runnable
{

    final SplashActivity activity;

    SplashFinishRunnable(SplashActivity splashActivity)
    {
        activity = splashActivity;
    }

    @Override
    public final void run()
    {
        activity.finish();
    }
}
