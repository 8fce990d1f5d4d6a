package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.BlockLink;

import java.util.Iterator;

/**
 * A tap toggles selected. It also keeps exactly one item primary.
 */
final class MediaItemClickListener implements View.OnClickListener {
	final MediaSelectorAdapter adapter;
	final BlockLink item;

	MediaItemClickListener(MediaSelectorAdapter adapter, BlockLink item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Tapping the primary item moves the primary flag to the first other selected item, if one
		// exists.
		if(this.item.primary) {
			this.item.primary = false;
			Iterator<BlockLink> candidates = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (candidates.hasNext()) {
				BlockLink other = candidates.next();
				if (other != this.item && other.selected) {
					other.primary = true;
					break;
				}
			}
		}

		this.item.selected = !this.item.selected;
		boolean hasPrimary = false;

		Iterator<BlockLink> selection = this.adapter.mediaSelectorFragment.mediaItems.iterator();

		while (selection.hasNext()) {
			BlockLink link = selection.next();
			if (link.primary) {
				hasPrimary = true;
				break;
			}
		}

		// If no item is primary anymore, the first selected item becomes primary. When none are
		// selected, none stays primary.
		if (!hasPrimary) {
			Iterator<BlockLink> fallback = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (fallback.hasNext()) {
				BlockLink fallbackLink = fallback.next();
				if (fallbackLink.selected) {
					fallbackLink.primary = true;
					break;
				}
			}
		}

		this.adapter.notifyDataSetChanged();

	}

}
