/*
 * State pager adapter that supplies the home screen's three pages in a fixed order: feed,
 * notebooks and search, each taken from HomeActivity's static getters.
 */
package com.qualatec.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.qualatec.fragments.QualatecFragment;

final class HomePagerAdapter extends FragmentStatePagerAdapter {
  final HomeActivity activity;

	public	HomePagerAdapter(final HomeActivity    activity, final FragmentManager fm)	{
          super(fm);
          this.activity	  =	activity;
	}

	/**
	 * FragmentStatePagerAdapter may destroy pages that scroll out of range and call this method
	 * again when they come back.
	 */
	@Override public final Fragment getItem(final int    position)	{
		final QualatecFragment  frag;
		
		switch (position)	{
		case 0:
                  frag  = HomeActivity.getHomeFeedFragment(activity);
                  break;
                case 1:
                  frag  = HomeActivity.getHomeNotebooksFragment(activity);
                  break;
                case 2:
                  frag  = HomeActivity.getHomeSearchFragment(activity);
                  break;
                // Because getCount returns 3, this branch runs only if a position outside 0 to 2
                // is requested.
                default:
                  frag  = null;
                  break;
                }
		
		return  frag;
	}
	
        @Override public final int getCount() {
          // Always showing 3 pages.
          return 3;
  	}
}
