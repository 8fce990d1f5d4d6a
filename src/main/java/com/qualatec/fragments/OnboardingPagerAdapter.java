/*
 * Supplies the four onboarding pages in a fixed order: spring it, notebooks, users, access.
 * FragmentStatePagerAdapter may discard pages and ask again later, so getItem builds a fresh
 * fragment on every call.
 */
package com.qualatec.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class OnboardingPagerAdapter extends FragmentStatePagerAdapter {
  final OnboardingPagerFragment fragment;

  OnboardingPagerAdapter(OnboardingPagerFragment onboardingPagerFragment, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.fragment = onboardingPagerFragment;
  }

  @Override
  public final Fragment getItem(int position)
  {
	  // The position decides the page type. Changing this order also changes what each Next press
	  // shows.
	  switch (position)
      {
        case 0:
          return OnboardingSpringItFragment.newInstance();
        case 1:
          return OnboardingNotebooksFragment.newInstance();
        case 2:
          return OnboardingUsersFragment.newInstance();
        case 3:
          return OnboardingAccessFragment.newInstance();
      }
	  // getCount returns 4, so the pager only asks for positions 0 to 3.
	  return null;
  }

  @Override
  public final int getCount() {
    return 4;
  }
}
