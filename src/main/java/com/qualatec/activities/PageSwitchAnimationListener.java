package com.qualatec.activities;

import android.view.View;

import com.c.a.b;
import com.qualatec.util.DeviceUtils;

/**
 * Ends an animated page switch by clearing the animating flag and selecting the target tab.
 */
final class PageSwitchAnimationListener implements b {
  final HomeActivity activity;
  final int page;

	PageSwitchAnimationListener(final HomeActivity    activity, final
			int    page)	{
          this.activity = activity;
          this.page = page;
	}

	@Override public final void a(final com.c.a.a_2    animation)	{}

	// Animation ended.
	@Override public final void b(final com.c.a.a_2    animation)	{
          // Removes the layers from the tablet tab backgrounds once the animation is over.
          if (DeviceUtils.isTablet()) {
            activity.homeButtonBg.setLayerType(
                View.LAYER_TYPE_NONE, null);
            activity.notebooksButtonBg.setLayerType(
                View.LAYER_TYPE_NONE, null);
            activity.searchButtonBg.setLayerType(
                View.LAYER_TYPE_NONE, null);
          }
          // Cleared before setTabSelected so page change callbacks update the tabs again.
          activity.animating = false;
          activity.setTabSelected(page, true);
	}

	@Override public final void c(final com.c.a.a_2    animation)	{}

	@Override public final void d(final com.c.a.a_2    animation)	{}
}
