/*
 * List adapter with an empty item list and a layout id of 0, for screens that need an adapter but
 * show no rows.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.LayoutListAdapter;

import java.util.ArrayList;

/**
 * Simple adapter that never has any data.
 */
public final class EmptyListAdapter extends LayoutListAdapter {

  public EmptyListAdapter(QualatecActivity activity) {
    super(activity, new ArrayList<Object>(), 0);
  }
  @Override
  protected final void bindView(int position, Object object, View view) {
    // With no items there is no row to bind, so any call here fails at once.
    throw new UnsupportedOperationException("Adapter does not fetch data.");
  }
}
