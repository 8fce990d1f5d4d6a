/*
 * Explore action that finishes the hosting explore block activity as soon as the action reports it
 * is done.
 */
package com.qualatec.activities;

import com.qualatec.fragments.ExploreAction;

final class FinishExploreBlockListener extends ExploreAction {
  final ExploreBlockActivity activity;

	FinishExploreBlockListener(ExploreBlockActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onFinished()	{
		activity.finish();
	}
}
