/*
 * Handles a click on the header's display toggle: flips the notebooks between compact and detail
 * display, saves that choice, updates the toggle text and redraws the list.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.R;
import com.qualatec.views.SpringTextView;

final class DisplayToggleClickListener implements View.OnClickListener
{
    /** binder that created this listener */
	private final HeaderBinder owner;
	
	/** the view that displays the toggle text */
	final SpringTextView toggleView;

    DisplayToggleClickListener(final HeaderBinder owner, final SpringTextView toggleView)
	{
		this.owner = owner;
		this.toggleView = toggleView;
	}
	
	@Override
	public void onClick(View v)
	{
		// Passing true stores the new value under homeDisplayCompact, which the
		// HomeNotebooksAdapter constructor reads back.
		owner.owner.setCompact(!owner.owner.notebooks.isCompact(), true);
		// The string is picked from the state after the flip.
		toggleView.setText(owner.owner.activity.getResources().getString(owner.owner.notebooks.isCompact() ? R.string.ic_view_detail : R.string.ic_view_gallery));
		owner.owner.notifyDataSetChanged();
	}
	  
}
