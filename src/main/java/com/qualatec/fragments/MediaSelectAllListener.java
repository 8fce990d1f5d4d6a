package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.BlockLink;

import java.util.Iterator;

/**
 * Selects every item and makes sure one of them is primary.
 */
final class MediaSelectAllListener implements View.OnClickListener {
	final MediaSelectorFragment mediaSelectorFragment;

	MediaSelectAllListener(MediaSelectorFragment mediaSelectorFragment) {
		this.mediaSelectorFragment = mediaSelectorFragment;
	}

	@Override
	public final void onClick(View v) {
		boolean hasPrimary = false;

		BlockLink blockLink;
		// The update clause sets selected on each item after its body runs, so every item ends up
		// selected.
		for(Iterator<BlockLink> iterator = this.mediaSelectorFragment.mediaItems.iterator(); iterator.hasNext(); blockLink.selected = true) {
			blockLink = iterator.next();
			if(blockLink.primary) {
				hasPrimary = true;
			}
		}

		if(!hasPrimary) {
			// Throws on an empty mediaItems list.
			this.mediaSelectorFragment.mediaItems.get(0).primary = true;
		}

		this.mediaSelectorFragment.adapter.notifyDataSetChanged();
	}

}
