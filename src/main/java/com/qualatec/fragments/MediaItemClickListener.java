package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.BlockLink;

import java.util.Iterator;

/**
 * A tap toggles pinned. It also keeps exactly one item hidden, which the code treats as the
 * primary choice.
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
		// Tapping the hidden item moves the hidden flag to the first other pinned item, if one
		// exists.
		if(this.item.hidden) {
			this.item.hidden = false;
			Iterator<BlockLink> candidates = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (candidates.hasNext()) {
				BlockLink other = candidates.next();
				if (other != this.item && other.pinned) {
					other.hidden = true;
					break;
				}
			}
		}

		this.item.pinned = !this.item.pinned;
		boolean allSelected = false;

		Iterator<BlockLink> selection = this.adapter.mediaSelectorFragment.mediaItems.iterator();

		while (selection.hasNext()) {
			BlockLink link = selection.next();
			if (link.hidden) {
				allSelected = true;
				break;
			}
		}

		// If no item is hidden anymore, the first pinned item becomes hidden. When none are
		// pinned, none stays hidden.
		if (!allSelected) {
			Iterator<BlockLink> fallback = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (fallback.hasNext()) {
				BlockLink fallbackLink = fallback.next();
				if (fallbackLink.pinned) {
					fallbackLink.hidden = true;
					break;
				}
			}
		}

		this.adapter.notifyDataSetChanged();

	}

}
