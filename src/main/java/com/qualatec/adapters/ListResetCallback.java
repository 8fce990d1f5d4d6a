package com.qualatec.adapters;

import com.qualatec.activities.SimpleCallback;

/**
 * reset the list for a given adapter
 */
final class ListResetCallback implements SimpleCallback
{
	/** adapter to update */
	private final BlockListAdapter adapter;
	
	/**
	 * Create a new list reset callback for the given adapter 
	 */
	ListResetCallback(final BlockListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onComplete()
	{
		// A column count of 0 is worked out again from the new screen width on the next draw.
		adapter.columnCount = 0;
		adapter.notifyDataSetChanged();
	}

}
