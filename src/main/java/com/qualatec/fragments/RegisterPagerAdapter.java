/*
 * Feeds the register pager six pages. Each page is built by the register fragment's createPage.
 */
package com.qualatec.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter for the register fragment.
 */
public final class RegisterPagerAdapter extends FragmentStatePagerAdapter {
  final RegisterFragment fragment;

  public RegisterPagerAdapter(RegisterFragment registerFragment, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.fragment = registerFragment;
  }

  @Override
  public final Fragment getItem(int position) {
    // FragmentStatePagerAdapter may call this again for a page it dropped, so createPage must
    // build a new fragment for that position.
    return this.fragment.createPage(position);
  }

  @Override
  public final int getCount() {
    // Fixed at 6 pages, which matches page indices 0 to 5 in RegisterPageFragment.
    return 6;
  }
}
