package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.BlockLink;

import java.util.Iterator;

/**
 * Pins every item and makes sure one of them is hidden.
 */
final class MediaSelectAllListener implements View.OnClickListener {
	final MediaSelectorFragment mediaSelectorFragment;

	MediaSelectAllListener(MediaSelectorFragment mediaSelectorFragment) {
		this.mediaSelectorFragment = mediaSelectorFragment;
	}

	@Override
	public final void onClick(View v) {
		boolean hasHidden = false;

		BlockLink blockLink;
		// The update clause sets pinned on each item after its body runs, so every item ends up
		// pinned.
		for(Iterator<BlockLink> iterator = this.mediaSelectorFragment.mediaItems.iterator(); iterator.hasNext(); blockLink.pinned = true) {
			blockLink = iterator.next();
			if(blockLink.hidden) {
				hasHidden = true;
			}
		}

		if(!hasHidden) {
			// Throws on an empty mediaItems list.
			this.mediaSelectorFragment.mediaItems.get(0).hidden = true;
		}

		this.mediaSelectorFragment.adapter.notifyDataSetChanged();
	}

}
