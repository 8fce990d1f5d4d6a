/*
 * Builds an intent for HomeActivity with a showSettings extra of 0 and hands it to the drawer
 * fragment's navListener, which decides how to launch it.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.view.View;

import com.qualatec.activities.HomeActivity;

/**
 * On click listener that opens the home activity from the navigation drawer.
 */
final class HomeNavClickListener implements View.OnClickListener {
  final SlideoutNavFragment fragment;

  HomeNavClickListener(SlideoutNavFragment slideoutNavFragment)
  {
    this.fragment = slideoutNavFragment;
  }

  @Override
  public final void onClick(View view) {
    // When no listener is set, the click does nothing.
    if (this.fragment.navListener != null)
    {
      Intent intent = new Intent(this.fragment.getActivity(), HomeActivity.class);
      intent.putExtra("showSettings", 0);
      // CLEAR_TOP brings an existing HomeActivity forward and finishes the activities above it,
      // instead of stacking a new copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.fragment.navListener.handleIntent(intent);
    }
  }
}
