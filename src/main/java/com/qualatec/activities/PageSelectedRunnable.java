/*
 * Runnable posted by the home page listener that marks the selected page's tab, animating the
 * change only on devices that are not tablets.
 */
package com.qualatec.activities;

import com.qualatec.util.DeviceUtils;

final class PageSelectedRunnable implements Runnable {
    final HomePageChangeListener listener;
    final int page;

    PageSelectedRunnable(HomePageChangeListener listener, int page) {
        this.listener = listener;
        this.page = page;
    }

	@Override public final void run()	{
          listener.activity.setTabSelected(page, !DeviceUtils.isTablet());
	}
}
