package com.qualatec.adapters;

import android.view.View;

import com.qualatec.fragments.NotebookSelectorFragment;
import com.qualatec.models.block.Block;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewAction;

final class NotebookPickerCallback implements ViewAction
{
    /** adapter holding the clicked item */
	final BlockGalleryAdapter owner;

	/** position of the clicked item in the adapter */
	final int position;

	/** view that was clicked so we can animate it */
	final View view;

    NotebookPickerCallback(BlockGalleryAdapter owner, final int position, final View view)
	{
		this.owner = owner;
		this.position = position;
		this.view = view;
	}
	
	@Override
	public void accept(Object item)
	{
		// A null block means the spring was not made, so no picker opens.
		final Block block = (Block)item;
		
		if (block != null)
		{
			final NotebookSelectorFragment fragment = new NotebookSelectorFragment();
			fragment.setStyle(NotebookSelectorFragment.STYLE_NO_TITLE, 0);
			fragment.setDialogMode(true);
			fragment.hideLeftButton();
			fragment.setListener(new NotebookSelectedCallback(this, fragment, block));
            UiUtils.addFragmentWithAnimation(owner.activity, fragment, 0);
		}		
	}

}
