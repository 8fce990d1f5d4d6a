package com.qualatec.activities;

/**
 * Skips the wrapped task once the activity has been destroyed.
 */
final class ConditionalRunnable implements Runnable
{

    final QualatecActivity activity;
    final Runnable runnable;

    ConditionalRunnable(QualatecActivity qualatecActivity, Runnable task)
    {
        activity = qualatecActivity;
        runnable = task;
    }

    // Runs the wrapped task only while the activity is still alive
    @Override
    public final void run()
    {
        if(!activity.destroyed)
        {
            runnable.run();
        }
    }
}
