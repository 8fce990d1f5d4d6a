/*
 * Animator listener that closes its dialog activity through finishImmediately when an animation
 * ends; start, cancel and repeat events do nothing.
 */
package com.qualatec.activities;

import com.nineoldandroids.animation.Animator;

final class AnimationCompleteListener implements Animator.AnimatorListener {
    final AbstractDialogFragmentActivity activity;

	AnimationCompleteListener(AbstractDialogFragmentActivity	activity)	{
          this.activity	  =	activity;
	}

	// Animation ended.
	@Override public final void onAnimationEnd(final Animator    animation)	{
          activity.finishImmediately();
	}

	@Override public final void onAnimationStart(final Animator    animation)	{}

	@Override public final void onAnimationCancel(final Animator    animation)	{}

	@Override public final void onAnimationRepeat(final Animator    animation)	{}
}
