/*
 * List adapter for attached images: each item is a URL string, loaded into the row's thumbnail
 * with UiUtils.loadSilhouette through the feed activity's navigator.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.util.UiUtils;

import java.util.List;

final class BlockAttachImageAdapter extends HolderListAdapter {
	final FeedListAdapter feed;

	BlockAttachImageAdapter(FeedListAdapter feed, Activity activity, List list) {
		super(activity, list, R.layout.block_attach_image);
		this.feed = feed;
	}

	@Override
	protected final void bindView(int position, Object item, ViewHolder2 holder) {
		// Items must be Strings; any other type fails this cast.
		String url = (String)item;
		ImageView imageView = (ImageView) holder.findView(R.id.block_attach_image_thumbnail);
		UiUtils.loadSilhouette(FeedListAdapter.getActivity(this.feed).getNavigator(), imageView, url);
	}
}
