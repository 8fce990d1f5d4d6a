/*
 * Animation listener that hides the activity's slide-out navigation container when an animation
 * ends. It uses INVISIBLE, so the container keeps its layout space. The start, cancel and repeat
 * callbacks do nothing.
 */
package com.qualatec.activities;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class HideOnAnimationListener
    implements Animator.AnimatorListener
{

    final QualatecActivity activity;

    HideOnAnimationListener(QualatecActivity qualatecActivity)
    {
        activity = qualatecActivity;
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
    }

    // Hides the slide-out navigation once the animation has ended
    @Override
    public final void onAnimationEnd(Animator animation)
    {
        ((QualatecActivity) (activity)).slideoutNavContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * A cancelled animator also reports onAnimationEnd in this animation library, so the container
     * is hidden then as well.
     */
    @Override
    public final void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animator animation)
    {
    }
}
