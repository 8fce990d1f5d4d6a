/*
 * Forwards each newly selected onboarding page to the pager fragment. This lets the Next button
 * change, for example on the last page.
 */
package com.qualatec.fragments;

import android.support.v4.view.ViewPager;

final class OnboardingPageChangeListener implements ViewPager.OnPageChangeListener {
  final OnboardingPagerFragment fragment;

  OnboardingPageChangeListener(OnboardingPagerFragment onboardingPagerFragment)
  {
    this.fragment = onboardingPagerFragment;
  }

  @Override
  public final void onPageSelected(int position) {
    this.fragment.updateNextButton(position);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }
}
