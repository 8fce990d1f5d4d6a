/*
 * Drawer subheading for notebooks. It supplies only a label and the SUBHEADING type, and reports
 * itself as not visible.
 */
package com.qualatec.fragments;

import com.qualatec.R;

final class NotebooksHeadingNavItem extends SlideoutNavItem {
  final SlideoutNavFragment fragment;

  NotebooksHeadingNavItem(SlideoutNavFragment slideoutNavFragment)
  {
	super();
	this.fragment = slideoutNavFragment;
  }

  @Override
  public final String getName() {
    return this.fragment.getString(R.string.slideout_nav_notebooks_heading);
  }

  @Override
  public final NavItemType getType() {
    return NavItemType.SUBHEADING;
  }

  @Override
  public final boolean isVisible() {
    // SlideoutNavAdapter.isEnabled returns this value, so returning false also makes the row
    // unclickable.
    return false;
  }
}
