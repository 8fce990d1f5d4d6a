/*
 * Describes the drawer entry that opens MyStuffActivity. The base item builds the intent from
 * getTargetClass, and this item adds a source extra of home. Its name and description come from
 * the owning fragment's string resources, so that fragment must be attached when they are read.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;

import com.qualatec.R;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.util.AppHistoryManager;

final class AllMyStuffNavItem extends SlideoutNavItem {
  final SlideoutNavFragment fragment;

  AllMyStuffNavItem(SlideoutNavFragment slideoutNavFragment)
  {
	super();
	this.fragment = slideoutNavFragment;
  }

  @Override
  public final Intent createIntent(Activity activity) {
    Intent intent = super.createIntent(activity);
    intent.putExtra("source", "home");
    return intent;
  }

  @Override
  public final String getDescription() {
    return this.fragment.getString(R.string.ic_stacks);
  }

  @Override
  public final Integer getIconRes() {
    return fragment.getResources().getColor(R.color.slideout_nav_fg_dark);
  }

  @Override
  public final String getName() {
	return this.fragment.getString(R.string.all_my_stuff);
  }

  @Override
  public final Class getTargetClass() {
    return MyStuffActivity.class;
  }

  @Override
  public final NavItemType getType() {
    return NavItemType.NOTEBOOK_NAME;
  }

  @Override
  public final boolean onSelected() {
    // NavItemClickListener calls this before it builds the intent, so allmystuff is already
    // recorded as the last workbook when MyStuffActivity starts.
    AppHistoryManager.setLastWorkbook("allmystuff");
    return true;
  }
}
