/*
 * Opens the full view of a home feed item when its row is clicked, first swapping in the local
 * database copy when one exists and is not deleted.
 */
package com.qualatec.adapters;

import android.util.Log;
import android.view.View;

import com.qualatec.activities.FPVActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.block.Block;

final class FeedItemClickListener implements View.OnClickListener 
{
	/** index of data list */
	private final int position;
	
	private final HomeFeedAdapter feedAdapter;

	/**
	 * Create a new instance for the adapter at the given position
	 */
    FeedItemClickListener(HomeFeedAdapter feedAdapter, final int position)
	{
		this.feedAdapter = feedAdapter;
		this.position = position;
	}

    @Override
	public void onClick(View v)
	{
		// The position was fixed at bind time, so if the list has shrunk since then the click is
		// logged and ignored instead of throwing.
		if (position >= feedAdapter.items.size())
		{
			Log.e("Qualatec-HomeFeedAdapter", "Item with position >= items.size() clicked in home feed adapter. Not showing anything");
		}
		else
		{
			// Looks up the stored block by the item's id.
			Block storedValue = DataProvider.getDbHelper().findByUuid(((BlockInfo) feedAdapter.items.get(position)).getId());
			if (storedValue != null && !storedValue.isDeleted())
			{
				// Replacing the list entry means the opened view and later binds use the stored
				// block.
				feedAdapter.items.set(position, storedValue);
			}
			FPVActivity.open(feedAdapter.activity, (BlockInfo) feedAdapter.items.get(position));
		}
	}

}
