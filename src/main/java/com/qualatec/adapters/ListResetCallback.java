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
		// Resetting count to 0 before notifying makes the list draw as empty.
		adapter.count = 0;
		adapter.notifyDataSetChanged();
	}

}
