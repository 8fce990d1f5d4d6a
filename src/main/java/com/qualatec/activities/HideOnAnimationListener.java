package com.qualatec.activities;

import android.view.View;

import com.c.a.b;

/**
 * Animation listener whose only work is hiding the navigation container in b.
 */
final class HideOnAnimationListener
    implements b
{

    final QualatecActivity activity;

    HideOnAnimationListener(QualatecActivity qualatecActivity)
    {
        activity = qualatecActivity;
    }

    /**
     * The other animation events need no action.
     */
    @Override
    public final void a(com.c.a.a_2 animation)
    {
    }

    // Hides the slide-out navigation once the animation has ended
    @Override
    public final void b(com.c.a.a_2 animation)
    {
        ((QualatecActivity) (activity)).slideoutNavContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void c(com.c.a.a_2 animation)
    {
    }

    @Override
    public final void d(com.c.a.a_2 animation)
    {
    }
}
