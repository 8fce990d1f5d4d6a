/*
 * Opens the full view for a gallery grid item.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.activities.FPVActivity;
import com.qualatec.models.BlockInfo;

final class GalleryItemClickListener implements View.OnClickListener
{
    /** adapter holding the clicked item */
	private final BlockGalleryAdapter owner;
	
	private final int position;
	
	GalleryItemClickListener(BlockGalleryAdapter owner, final int position)
	{
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v)
	{
		// The item is read from the list at click time, not held, so it picks up replacements such
		// as the block SelectionAnimator sets.
		Object item = owner.items.get(position);
		FPVActivity.open(owner.activity, (BlockInfo) item);
	}

}
