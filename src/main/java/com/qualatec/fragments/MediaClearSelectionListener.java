/*
 * Clears the media picker: every item loses both its primary and selected flags, then the adapter
 * is told to redraw so the backgrounds match.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.BlockLink;

import java.util.Iterator;

final class MediaClearSelectionListener implements View.OnClickListener {
	final MediaSelectorFragment mediaSelectorFragment;

	MediaClearSelectionListener(MediaSelectorFragment mediaSelectorFragment) {
		this.mediaSelectorFragment = mediaSelectorFragment;
	}

	@Override
	public final void onClick(View v) {
		BlockLink blockLink;
		// The update clause clears selected after the body clears primary.
		for (Iterator<BlockLink> iterator = this.mediaSelectorFragment.mediaItems.iterator(); iterator.hasNext(); blockLink.selected = false) {
			blockLink = iterator.next();
			blockLink.primary = false;
		}

		// Without this notify, the visible views keep their old highlight.
		this.mediaSelectorFragment.adapter.notifyDataSetChanged();
	}

}
