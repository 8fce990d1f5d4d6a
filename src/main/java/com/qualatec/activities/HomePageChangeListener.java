/*
 * Pager listener for the three-page home screen that keeps the tab button backgrounds in step with
 * swipes and defers tab selection to the pager's message queue. Both callbacks do nothing while
 * the activity's animating flag is set, so a button-driven tab animation is not also driven from
 * here.
 */
package com.qualatec.activities;

import com.qualatec.util.DeviceUtils;

final class HomePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
  final HomeActivity activity;

	HomePageChangeListener(HomeActivity    activity)	{
		this.activity	=	activity;
	}

	// Page scrolled: scale the tab backgrounds along with the scroll offset.
	@Override public final void onPageScrolled(final int    position, final float    offset, final
			int    offsetPixels)	{
          if (!activity.animating && DeviceUtils.isTablet()) {
            // position is the left page of the pair on screen. For example, at position 0 with
            // offset 0.5, crossFadeButtons gets the home and notebooks backgrounds with 0.5, and
            // the search background is collapsed to zero width.
            switch (position) {
            case 0:
              HomeActivity.crossFadeButtons(activity.homeButtonBg,
                  activity.notebooksButtonBg, offset);
              if (activity.searchButtonBg.getScaleX() > 0) {
                activity.searchButtonBg.setScaleX(0f);
              }
              break;
            case 1:
              HomeActivity.crossFadeButtons(activity.notebooksButtonBg,
                  activity.searchButtonBg, offset);
              break;
            case 2:
              if (activity.homeButtonBg.getScaleX() > 0) {
                activity.homeButtonBg.setScaleX(0f);
              }
              break;
            }
          }
	}

	// Page selected.
	@Override public final void onPageSelected(final int    position)	{
          if (!activity.animating) {
            // Posting lets the selection run after the current page-change dispatch; the tab
            // change is animated only on phones.
            activity.viewPager.post(new PageSelectedRunnable(
                this, position));
          }
	}

	@Override public final void onPageScrollStateChanged(final int    state)	{}
}
