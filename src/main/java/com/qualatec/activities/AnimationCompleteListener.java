package com.qualatec.activities;

import com.c.a.b;

/**
 * Finishes the activity at once when the exit animation ends.
 */
final class AnimationCompleteListener implements b {
    final AbstractDialogFragmentActivity activity;

	AnimationCompleteListener(AbstractDialogFragmentActivity	activity)	{
          this.activity	  =	activity;
	}

	// Animation ended.
	@Override public final void b(final com.c.a.a_2    animation)	{
          // Calls finishImmediately rather than finish, once the animation is over.
          activity.finishImmediately();
	}

	@Override public final void a(final com.c.a.a_2    animation)	{}

	@Override public final void c(final com.c.a.a_2    animation)	{}

	@Override public final void d(final com.c.a.a_2    animation)	{}
}
