/*
 * Back stack listener that asks the My Stuff destination fragment to refresh its selection on
 * every back stack change, and skips this while there is no destination fragment.
 */
package com.qualatec.activities;

import android.support.v4.app.FragmentManager;

final class MyStuffBackStackListener implements		FragmentManager.OnBackStackChangedListener	{
  final MyStuffActivity activity;

	MyStuffBackStackListener(MyStuffActivity	activity)	{
          this.activity	  =	activity;
	}

	@Override public final void onBackStackChanged()	{
          if (activity.getDestinationFragment() != null)	{
            activity.getDestinationFragment().refreshSelection();
          }
	}
}
