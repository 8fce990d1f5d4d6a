package com.qualatec.adapters;

import android.view.View;

import com.qualatec.R;
import com.qualatec.util.ViewAction;
import com.qualatec.views.SpringTextView;

/**
 * Wires the new notebook button and the compact toggle in the header row.
 */
final class HeaderBinder implements ViewAction
{
    /** adapter that owns the bound row */
	final HomeNotebooksAdapter owner;

    HeaderBinder(final HomeNotebooksAdapter owner)
	{
		this.owner = owner;
	}
    
	@Override
	public void accept(Object item)
	{
		View row = (View)item;
	      
	    // bind the new notebook click
		View newNotebook = row.findViewById(R.id.new_notebook_button);
		newNotebook.setOnClickListener(new NewNotebookClickListener(this));

	    // bind the notebook expand toggle
	    SpringTextView toggleView = (SpringTextView) row.findViewById(R.id.notebook_display_toggle);
	    toggleView.setOnClickListener(new DisplayToggleClickListener(this, toggleView));
	}
	
}
