/*
 * Binds slideout drawer items into rows of the slideout_nav_item layout. Each row is drawn by its
 * item. The profile area in the given view is rebound whenever the list changes.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.view.View;

import com.qualatec.R;
import com.qualatec.adapters.LayoutListAdapter;

import java.util.List;

/**
 * List adapter for the slideout navigation items.
 */
final class SlideoutNavAdapter extends LayoutListAdapter {
  final SlideoutNavFragment fragment;
  final View view;

  SlideoutNavAdapter(SlideoutNavFragment slideoutNavFragment, Activity activity, List items, View view)
  {
	super(activity, items, R.layout.slideout_nav_item, true);
	this.fragment = slideoutNavFragment;
	this.view = view;
  }

  @Override
  protected final void bindView(int position, Object object, View view) {
	SlideoutNavItem navItem = (SlideoutNavItem)object;

	// Each item draws its own row, so the adapter needs no knowledge of item types.
	navItem.bindView(view);
  }

  @Override
  public final boolean isEnabled(int position) {
	// Looks up the item by position in the fragment's navItems list, so that list must match the
	// adapter's rows. Items that report themselves not visible cannot be clicked.
	return ((SlideoutNavItem) fragment.navItems.get(position)).isVisible();
  }

  @Override
  public final void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    
    // Runs after every data change, so the profile area in the view given at construction stays in
    // step with the list.
    this.fragment.bindProfile(this.view);
  }
}
