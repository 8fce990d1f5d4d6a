/*
 * Binds the divider row's more button, showing it only when toggling would change the list, and
 * wires its click.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.Button;

import com.qualatec.R;
import com.qualatec.util.ViewAction;

final class MoreButtonBinder implements ViewAction
{
	/** adapter that owns the bound row */
	final HomeNotebooksAdapter owner;
	
	MoreButtonBinder(final HomeNotebooksAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void accept(Object item)
	{
		Button button = (Button)((View)item).findViewById(R.id.header_more_button);
		// Visible when expanded, or when collapsed with more notebooks than rows shown; with 2
		// notebooks and 2 rows, it is hidden.
		boolean showButton = (owner.displayMode == DisplayMode.EXPANDED || 
		        (owner.displayMode == DisplayMode.COLLAPSED && owner.notebooks.getCount() > owner.notebookCount));
		
		button.setVisibility(showButton ? View.VISIBLE : View.GONE);
		button.setOnClickListener(new MoreButtonClickListener(this, button)); 
	}
	
}
