/*
 * Explore action whose onFinished dismisses the block fragment it was created with, once the
 * action reports completion.
 */
package com.qualatec.activities;

import com.qualatec.fragments.ExploreAction;
import com.qualatec.fragments.ExploreBlockFragment;

final class ExploreBlockDismissListener extends ExploreAction {
  final ExploreBlockFragment fragment;

	ExploreBlockDismissListener(ExploreBlockFragment	fragment)	{
		this.fragment	=	fragment;
	}

	@Override public final void onFinished()	{
          fragment.dismiss();
	}
}
