/*
 * Drawer entry for HomeActivity. Its label, description and color come from the owning fragment's
 * resources. The intent built by the base item is marked to force the springs view, and the entry
 * always reports itself as highlighted.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;

import com.qualatec.R;
import com.qualatec.activities.HomeActivity;

final class HomeNavItem extends SlideoutNavItem {
  final SlideoutNavFragment fragment;

  HomeNavItem(SlideoutNavFragment slideoutNavFragment)
  {
    super();
    this.fragment = slideoutNavFragment;
  }

  @Override
  public final Intent createIntent(Activity activity) {
    Intent intent = super.createIntent(activity);
    // Added on top of the base intent, so a selection from the drawer always lands on the springs
    // view.
    intent.putExtra("forceViewSprings", true);
    return intent;
  }

  @Override
  public final String getDescription() {
    return this.fragment.getString(R.string.ic_house);
  }

  @Override
  public final Integer getIconRes() {
    return fragment.getResources().getColor(R.color.home_icon_yellow_solid);
  }

  @Override
  public final String getName() {
    return this.fragment.getString(R.string.slideout_nav_home);
  }

  @Override
  public final Class getTargetClass() {
    return HomeActivity.class;
  }

  @Override
  public final NavItemType getType() {
    return NavItemType.NOTEBOOK_NAME;
  }

  @Override
  public final boolean isHighlighted() {
    // Always true, whatever screen is current.
    return true;
  }
}
