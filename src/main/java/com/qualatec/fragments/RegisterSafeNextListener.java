/*
 * Moves the register pager forward by one page, but never past the last page.
 */
package com.qualatec.fragments;

import android.view.View;

final class RegisterSafeNextListener implements View.OnClickListener {
  final RegisterFragment fragment;

  RegisterSafeNextListener(RegisterFragment registerFragment)
  {
    this.fragment = registerFragment;
  }

  @Override
  public final void onClick(View view) {
    if (this.fragment.pagerAdapter.getCount() != 0) {
      int i = this.fragment.viewPager.getCurrentItem();
      // With 6 pages, index 4 moves to 5. At index 5 the test 6 > 6 fails, so the pager stays put.
      if (this.fragment.pagerAdapter.getCount() > i + 1)
        this.fragment.viewPager.setCurrentItem(i + 1);
    }
  }
}
