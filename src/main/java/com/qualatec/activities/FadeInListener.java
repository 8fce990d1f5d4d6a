/*
 * Animator listener for a dialog activity that, when the watched animation ends, fades the
 * activity's background view to full opacity over 300 ms.
 */
package com.qualatec.activities;

import com.nineoldandroids.animation.Animator;

final class FadeInListener implements Animator.AnimatorListener {
    final AbstractDialogFragmentActivity activity;

	FadeInListener(AbstractDialogFragmentActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onAnimationStart(Animator animation)	{
		
	}
	
	@Override public final void onAnimationRepeat(Animator animation)	{}
	
	// Animation ended: fade the background view in.
	@Override public final void onAnimationEnd(Animator animation)	{
		// Passing a null listener clears any listener left on this view's property animator, so
		// the fade reports to no earlier callback.
		com.nineoldandroids.view.ViewPropertyAnimator.animate(activity.backgroundView).alpha(1.0F)
		.setDuration(300L).setListener((Animator.AnimatorListener) null);
	}

	@Override public final void onAnimationCancel(Animator animation)	{
		
	}
}
