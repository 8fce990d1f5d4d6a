/*
 * Moves the register pager back by one page on each click.
 */
package com.qualatec.fragments;

import android.view.View;

final class RegisterPreviousPageListener implements View.OnClickListener {
  final RegisterFragment fragment;

  RegisterPreviousPageListener(RegisterFragment registerFragment)
  {
    this.fragment = registerFragment;
  }

  @Override
  public final void onClick(View view) {
    if (this.fragment.pagerAdapter.getCount() != 0) {
      int i = this.fragment.viewPager.getCurrentItem();
      // On the first page there is nowhere to go, so the click is ignored.
      if (i > 0)
        this.fragment.viewPager.setCurrentItem(i - 1);
    }
  }
}
