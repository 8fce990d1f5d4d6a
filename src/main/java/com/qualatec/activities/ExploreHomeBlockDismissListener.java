/*
 * Explore action created by the explore home screen that dismisses the block fragment it was given
 * when onFinished is called.
 */
package com.qualatec.activities;

import com.qualatec.fragments.ExploreAction;
import com.qualatec.fragments.ExploreBlockFragment;

final class ExploreHomeBlockDismissListener extends ExploreAction {
  final ExploreHomeActivity activity;
  final ExploreBlockFragment fragment;

	ExploreHomeBlockDismissListener(ExploreHomeActivity	activity, ExploreBlockFragment	fragment)	{
		this.activity	=	activity;
		this.fragment	=	fragment;
	}

	@Override public final void onFinished()	{
          fragment.dismiss();
	}
}
