/*
 * Opens a tapped search result. Only rows whose adapter item is a BlockCursor are opened, by the
 * cursor's uuid.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.activities.FPVActivity;
import com.qualatec.daos.BlockCursor;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
  final SearchFragment fragment;

  SearchResultClickListener(SearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    Object bc = this.fragment.adapter.getItem(position);
    // Rows holding anything else, or nothing, are ignored.
    if ((bc != null) && ((bc instanceof BlockCursor)))
      FPVActivity.openByUuid(this.fragment.getQualatecActivity(), ((BlockCursor)bc).getUuid(), null);
  }
}
