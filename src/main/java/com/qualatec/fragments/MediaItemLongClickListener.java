package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.BlockLink;

import java.util.Iterator;

/**
 * A long press makes this item the single hidden and pinned one, or gives up that role if it
 * already has it.
 */
final class MediaItemLongClickListener implements View.OnLongClickListener {
	final MediaSelectorAdapter adapter;
	final BlockLink item;

	MediaItemLongClickListener(MediaSelectorAdapter adapter, BlockLink item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final boolean onLongClick(View v) {
		// When it gives up the role, the first pinned item takes it; this item is already
		// unpinned, so it cannot match.
		if (this.item.hidden) {
			this.item.hidden = false;
			this.item.pinned = false;
			Iterator<BlockLink> candidates = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (candidates.hasNext()) {
				BlockLink other = candidates.next();
				if (other.pinned) {
					other.hidden = true;
					break;
				}
			}
		} else {
			Iterator<BlockLink> others = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (others.hasNext()) {
				BlockLink link = others.next();
				// Clears the flag on the first other hidden item, so only one is ever hidden.
				if (link != this.item && link.hidden) {
					link.hidden = false;
					break;
				}
			}
			this.item.hidden = true;
			this.item.pinned = true;
		}

		this.adapter.notifyDataSetChanged();
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
