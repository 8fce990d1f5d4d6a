/*
 * Handles the onboarding Next button. It advances the pager, and on the last page it posts
 * OnboardingFinishedEvent instead.
 */
package com.qualatec.fragments;

import android.view.View;

final class OnboardingNextClickListener implements View.OnClickListener {
  final OnboardingPagerFragment fragment;

  OnboardingNextClickListener(OnboardingPagerFragment onboardingPagerFragment)
  {
    this.fragment = onboardingPagerFragment;
  }

  @Override
  public final void onClick(View view) {
    if (this.fragment.pagerAdapter.getCount() != 0) {
      int i = this.fragment.viewPager.getCurrentItem();
      // With 4 pages, index 2 moves to 3. At index 3 the test 4 > 4 fails, so the finished event
      // is posted.
      if (this.fragment.pagerAdapter.getCount() > i + 1)
        this.fragment.viewPager.setCurrentItem(i + 1);
      else
        this.fragment.eventBus.post(new OnboardingFinishedEvent());
    }
  }
}
