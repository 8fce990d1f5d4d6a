/*
 * Passes each newly selected register page to the register fragment. This keeps its buttons
 * matched to the visible page.
 */
package com.qualatec.fragments;

import android.support.v4.view.ViewPager;

final class RegisterPageChangeListener implements ViewPager.OnPageChangeListener {
  final RegisterFragment fragment;

  RegisterPageChangeListener(RegisterFragment registerFragment)
  {
    this.fragment = registerFragment;
  }

  @Override
  public final void onPageSelected(int position) {
    // The position is the index of the page that just became current.
    this.fragment.updateButtons(position);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }
}
