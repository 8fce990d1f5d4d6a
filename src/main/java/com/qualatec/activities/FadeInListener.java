package com.qualatec.activities;

import com.c.a.b;

/**
 * Animation listener that fades the background view in once the animation ends.
 */
final class FadeInListener implements b {
    final AbstractDialogFragmentActivity activity;

	FadeInListener(AbstractDialogFragmentActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void a(com.c.a.a_2 animation)	{
		
	}
	
	@Override public final void d(com.c.a.a_2 animation)	{}
	
	// Animation ended: fade the background view in.
	@Override public final void b(com.c.a.a_2 animation)	{
		// Animates the alpha to 1 over 300 ms, with no listener on the fade.
		com.c.c.a_2.a(activity.backgroundView).b(1.0F)
		.a(300L).a((b) null);
	}

	@Override public final void c(com.c.a.a_2 animation)	{
		
	}
}
