/*
 * Moves the register pager forward by one page on each click.
 */
package com.qualatec.fragments;

import android.view.View;

final class RegisterNextPageListener implements View.OnClickListener {
  final RegisterFragment fragment;

  RegisterNextPageListener(RegisterFragment registerFragment)
  {
    this.fragment = registerFragment;
  }

  @Override
  public final void onClick(View view) {
    // The target index is the current index plus one, capped at 6. For example, page 2 goes to 3.
    this.fragment.viewPager.setCurrentItem(Math.min(this.fragment.viewPager.getCurrentItem() + 1, 6));
  }
}
