/*
 * Opens the full view of the gallery item at the clicked position once a block has been filed into
 * a notebook.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.activities.FPVActivity;
import com.qualatec.models.BlockInfo;

final class FpvOpenClickListener implements View.OnClickListener
{
	/** animator that installed this listener */
	final SelectionAnimator owner;
	
	FpvOpenClickListener(SelectionAnimator owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		// Walks the owner chain back to the gallery adapter and its stored position, reading the
		// block SelectionAnimator put there.
		FPVActivity.open(owner.owner.owner.owner.activity, 
				(BlockInfo) owner.owner.owner.owner.items.get(owner.owner.owner.position));
	}
	
}
