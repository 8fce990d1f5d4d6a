/*
 * Binds onboarding notebook rows: each row shows a notebook's subtitle and a rounded image, and
 * either offers a tap target or, once its position is marked as added, an overlay with a check.
 * The marks live in checkedTags, which SpringitToggleTask fills after a successful toggle before
 * asking the adapter to redraw.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;

import java.util.HashSet;

public final class NotebookItemAdapter
extends BlockListAdapter
{
	// positions of the notebooks that were already added
	HashSet checkedTags = new HashSet();
	
	@Override
	protected final void bindView(int position, Object item, View view)
	{
		BlockInfo notebook = (BlockInfo) item;
		NotebookItemHolder holder = (NotebookItemHolder) view.getTag();
		// Recycled views carry their holder in the tag, so the child lookups happen once per view.
		if (holder == null)
		{
			holder = new NotebookItemHolder((byte) 0);
			holder.title = (TextView) view.findViewById(R.id.notebook_item_title);
			holder.image = (ImageView) view.findViewById(R.id.notebook_item_image);
			holder.springitIcon = view.findViewById(R.id.notebook_item_springit_large);
			holder.overlay = view.findViewById(R.id.gallery_item_overlay);
			holder.check = view.findViewById(R.id.gallery_item_check);
			holder.progress = view.findViewById(R.id.gallery_item_progress);
			view.setTag(holder);
		}
		holder.title.setText(notebook.getSubtitle());
		UiUtils.loadRoundedSilhouetteSized(QualatecApplication.getInstanceLegacy().getImageLoader(),
			holder.image, notebook.getDescription(),
			activity.getResources().getDimensionPixelSize(R.dimen.block_feed_image_size));
		boolean checked = checkedTags.contains(position);
		holder.overlay.setVisibility(checked ? View.VISIBLE : View.GONE);
		holder.check.setVisibility(checked ? View.VISIBLE : View.GONE);
		holder.springitIcon.setVisibility(checked ? View.GONE : View.VISIBLE);
		// Progress is hidden on every bind.
		holder.progress.setVisibility(View.GONE);
		// Marked rows get no click listener, so they cannot be toggled again.
		view.setOnClickListener(checked ? null : new NotebookClickListener(this, notebook, position));
	}

	public NotebookItemAdapter(QualatecActivity activity)
	{
		super(activity, R.layout.onboarding_notebook);
	}

	@Override
	protected final int getColumnCount()
	{
		return DeviceUtils.isTablet() ? 3 : super.getColumnCount();
	}
}
