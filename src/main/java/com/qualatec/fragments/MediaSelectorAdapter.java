/*
 * Binds each BlockLink in the media picker grid. It paints the selection background, loads the
 * image sized to the column width, and attaches tap and long-press listeners. Those listeners
 * change the flags in the fragment's shared mediaItems list and call back into this adapter to
 * redraw.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.adapters.HolderListAdapter;
import com.qualatec.adapters.ViewHolder2;
import com.qualatec.models.BlockLink;
import com.qualatec.util.UiUtils;

import java.util.List;

final class MediaSelectorAdapter extends HolderListAdapter {
	final MediaSelectorFragment mediaSelectorFragment;

	MediaSelectorAdapter(MediaSelectorFragment mediaSelectorFragment, Activity activity,
			List<BlockLink> itemList) {
		super(activity, itemList, R.layout.media_selector_item);
		this.mediaSelectorFragment = mediaSelectorFragment;
	}

	@Override
	protected final void bindView(int position, Object item, ViewHolder2 holder) {
		@SuppressWarnings("CastToConcreteClass")
		BlockLink blockLink = (BlockLink) item;
		View container = holder.findView(R.id.media_selector_item_background);

		MediaSelectorFragment.updateSelectionBackground(this.mediaSelectorFragment, blockLink, container);
		ImageView imageView = (ImageView) holder.findView(R.id.media_selector_item_image);
		UiUtils.loadImageWithSize(this.mediaSelectorFragment.getTracker(), imageView, blockLink.getUrl(), R.dimen.media_selector_column_width);

		// New listeners are attached on every bind, since a recycled view may now show a different
		// item.
		imageView.setOnClickListener(new MediaItemClickListener(this, blockLink));
		imageView.setOnLongClickListener(new MediaItemLongClickListener(this, blockLink));
	}
}
