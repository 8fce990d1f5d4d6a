/*
 * Fills the text of the syncing row, which is shown while there are no notebooks to list.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.util.ViewAction;

final class SyncingTextBinder implements ViewAction
{
    /** adapter that owns the bound row */
	private final HomeNotebooksAdapter owner;

    SyncingTextBinder(final HomeNotebooksAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void accept(Object item)
	{
		TextView text = (TextView)((View)item).findViewById(R.id.text);
		// Picks one string until the initial sync completes and the other after it.
		text.setText(owner.activity.getString(QualatecApplication.getInstanceLegacy().isInitialSyncComplete() 
				? R.string.tap_create_notebooks : R.string.notebooks_syncing));
	}
	
}
