/*
 * Handles a tap on a drawer row. It takes the item at the same position in the fragment's navItems
 * list, lets it react, then sends the intent the item builds.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;

final class NavItemClickListener implements AdapterView.OnItemClickListener {
  final SlideoutNavFragment fragment;

  NavItemClickListener(SlideoutNavFragment slideoutNavFragment)
  {
    this.fragment = slideoutNavFragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    SlideoutNavItem navItem = (SlideoutNavItem)this.fragment.navItems.get(position);
    // onSelected runs even when no listener is set, and its boolean result is ignored here.
    navItem.onSelected();
    if (this.fragment.navListener != null)
      this.fragment.navListener.handleIntent(navItem.createIntent(this.fragment.getActivity()));
  }
}
