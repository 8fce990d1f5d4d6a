/*
 * Lets the user choose among media links shown in a grid, with buttons to select all, clear the
 * selection and finish. The items must be passed in through setMediaItems before the view is
 * created, because setupDialog hands the list to the adapter at that point.
 * updateSelectionBackground colours an item view from its primary and selected flags.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.HolderListAdapter;
import com.qualatec.models.BlockLink;

import java.util.List;

public class MediaSelectorFragment extends QualatecFragment {

  private View rootView;
  private GridView mediaGrid;
  List<BlockLink> mediaItems;
  HolderListAdapter adapter;
  private Button doneButton;
  private Button allButton;
  private Button noneButton;

  /**
   * The primary item shows green, other selected items yellow; an item that is
   * neither is transparent.
   */
  static void updateSelectionBackground(MediaSelectorFragment fragment, BlockLink item, View view) {
    // primary is checked first, so an item that is both primary and selected shows green.
    if(item.primary) {
      view.setBackgroundColor(fragment.getResources().getColor(R.color.selected_green));
    }
    else if(item.selected) {
      view.setBackgroundColor(fragment.getResources().getColor(R.color.selected_yellow));
    }
    else {
      view.setBackgroundColor(fragment.getResources().getColor(R.color.transparent));
    }
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    View rootView = inflater.inflate(R.layout.media_selector_fragment, container, false);
    setupDialog(rootView);
    return rootView;
  }

  @Override
  protected final void setupDialog(View rootView) {
    super.setupDialog(rootView);

    // The title is set only when the fragment is shown as a dialog.
    if(getDialog() != null)
      getDialog().setTitle("Select Media");

    this.rootView = rootView;
    mediaGrid = (GridView) this.rootView.findViewById(R.id.media_selector_fragment_grid);

    // mediaItems is read here, so a list set later through setMediaItems is not part of this
    // adapter's construction; the adapter also receives the fragment.
    adapter = new MediaSelectorAdapter(this, (QualatecActivity) getActivity(), mediaItems);

    mediaGrid.setAdapter(adapter);

    doneButton = (Button) this.rootView.findViewById(R.id.media_selector_fragment_done);
    doneButton.setOnClickListener(new MediaSelectorCancelListener(this));

    allButton = (Button) this.rootView.findViewById(R.id.media_selector_fragment_all);
    allButton.setOnClickListener(new MediaSelectAllListener(this));

    noneButton = (Button) this.rootView.findViewById(R.id.media_selector_fragment_none);
    noneButton.setOnClickListener(new MediaClearSelectionListener(this));
  }

  /**
   * Accepts a raw List and stores it unchecked as a list of BlockLink.
   */
  public final void setMediaItems(List mediaItems) {
     this.mediaItems = mediaItems;
  }

}
