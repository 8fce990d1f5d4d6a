/*
 * Runs after a notebook choice. It puts the block back into the gallery list at the clicked
 * position, rebinds the row view to it, sets the click to open the full view, and plays a short
 * bounce.
 */
package com.qualatec.adapters;

import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.qualatec.models.block.Block;
import com.qualatec.util.feed.BlockItemBinder;

final class SelectionAnimator implements Runnable
{
	/** callback that received the notebook selection */
	final NotebookSelectedCallback owner;
	
	/**
	 * The notebook chosen in the selector, or null when none was picked.
	 */
	final Block notebook;
	
	SelectionAnimator(NotebookSelectedCallback owner, final Block workbook)
	{
		this.owner = owner;
		this.notebook = workbook;
	}
	
	@Override
	public void run()
	{
		// Stores the filed block from NotebookSelectedCallback, not the chosen notebook, so the
		// row keeps showing the same item.
		owner.owner.owner.getItems().set(owner.owner.position, owner.notebook);
		BlockItemBinder.bind(owner.owner.view, owner.notebook);
		BlockItemBinder.setAvatarVisible(owner.owner.view, true);
		// The lock shows unless the block is published.
		BlockItemBinder.setPrivacyLockVisible(owner.owner.view, (notebook == null || !notebook.published));
		owner.owner.view.setOnClickListener(new FpvOpenClickListener(this));
		owner.owner.owner.notifyDataSetChanged();
		
		// Starts 10% of the view's height above its place and settles at 0 over 600 ms with a
		// bounce.
		TranslateAnimation bounceAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
		        -0.1f, TranslateAnimation.RELATIVE_TO_SELF, 0f );
		bounceAnim.setInterpolator(new BounceInterpolator());
		bounceAnim.setDuration(600);
		owner.owner.view.startAnimation(bounceAnim);
	}

}
