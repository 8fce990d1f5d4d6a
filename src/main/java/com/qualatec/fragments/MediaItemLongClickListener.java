package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.BlockLink;

import java.util.Iterator;

/**
 * A long press makes this item the single primary and selected one, or gives up that role if it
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
		// When it gives up the role, the first selected item takes it; this item is already
		// unselected, so it cannot match.
		if (this.item.primary) {
			this.item.primary = false;
			this.item.selected = false;
			Iterator<BlockLink> candidates = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (candidates.hasNext()) {
				BlockLink other = candidates.next();
				if (other.selected) {
					other.primary = true;
					break;
				}
			}
		} else {
			Iterator<BlockLink> others = this.adapter.mediaSelectorFragment.mediaItems.iterator();

			while (others.hasNext()) {
				BlockLink link = others.next();
				// Clears the flag on the first other primary item, so only one is ever primary.
				if (link != this.item && link.primary) {
					link.primary = false;
					break;
				}
			}
			this.item.primary = true;
			this.item.selected = true;
		}

		this.adapter.notifyDataSetChanged();
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
