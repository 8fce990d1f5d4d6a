/*
 * Animator listener for a home tab switch: when the animation ends it clears the activity's
 * animating flag and marks the target page's tab as selected, with animation.
 */
package com.qualatec.activities;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.qualatec.util.DeviceUtils;

final class PageSwitchAnimationListener implements Animator.AnimatorListener {
  final HomeActivity activity;
  final int page;

	PageSwitchAnimationListener(final HomeActivity    activity, final
			int    page)	{
          this.activity = activity;
          this.page = page;
	}

	@Override public final void onAnimationStart(final Animator    animation)	{}

	// Animation ended.
	@Override public final void onAnimationEnd(final Animator    animation)	{
          if (DeviceUtils.isTablet()) {
            // On tablets, each of the three tab backgrounds is set back to no layer once the
            // animation is over.
            activity.homeButtonBg.setLayerType(
                View.LAYER_TYPE_NONE, null);
            activity.notebooksButtonBg.setLayerType(
                View.LAYER_TYPE_NONE, null);
            activity.searchButtonBg.setLayerType(
                View.LAYER_TYPE_NONE, null);
          }
          // HomePageChangeListener ignores scrolls and selections while this flag is true, so it
          // resumes only from this point, before the tab is selected.
          activity.animating = false;
          activity.setTabSelected(page, true);
	}

	@Override public final void onAnimationCancel(final Animator    animation)	{}

	@Override public final void onAnimationRepeat(final Animator    animation)	{}
}
