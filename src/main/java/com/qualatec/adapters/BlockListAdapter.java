/*
 * Packs a flat item list into grid rows. getCount reports rows, and getView fills one horizontal
 * LinearLayout per row with getColumnCount children, binding the item for each column. The column
 * count comes from the screen width and either the given item width and spacing or two dimension
 * resources, and is cached in columnCount.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;

import java.util.ArrayList;

/**
 * Adapter that shows its items in rows, with as many columns as fit the screen width.
 */
public abstract class BlockListAdapter extends LayoutListAdapter {

	Integer backgroundColor;
	QualatecActivity qualatecActivity;

	/**
	 * -1 marks unset: the float constructor fills the float pair and the other constructor the
	 * resource ids; getColumnCount uses a float when it is above -1 and otherwise reads the
	 * matching resource.
	 */
	int feedWidthResId = -1, itemPaddingResId = -1;
	float itemWidth = -1, itemSpacing = -1;
	protected int columnCount = 0;


	public BlockListAdapter(final QualatecActivity activity, final float itemWidth, final float itemSpacing) {
		super(activity, new ArrayList<Object>(), R.layout.notebook_item_grid, true);
		this.qualatecActivity = activity;
		this.itemWidth = itemWidth;
		this.itemSpacing = itemSpacing;
		activity.addConfigurationChangeListener(new ResetPositionListener(this));
	}

	public BlockListAdapter(QualatecActivity activity, final int viewResId) {
		super(activity, new ArrayList<Object>(), viewResId, true);
		this.qualatecActivity = activity;
		feedWidthResId = R.dimen.block_feed_width;
		itemPaddingResId = R.dimen.block_gallery_item_padding;

		if (this.isPreviewEnabled()) {
			activity.addConfigurationChangeListener(new ListResetCallback(this));
		}

	}

	protected int getColumnCount() {
		// calculate from the screen width, the item width and the spacing
		if (columnCount == 0) {

			final Activity activity = this.activity;
			final float itemWidth = this.itemWidth > -1 ? this.itemWidth : activity.getResources().getDimension(feedWidthResId);
			final float itemMarginsPadding = this.itemSpacing > -1 ? this.itemSpacing : activity.getResources().getDimension(itemPaddingResId);

			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Example: width 1080, item 300, spacing 20 gives floor((1080 - 20) / 320) =
			// floor(3.31) = 3. A result of 0 is not cached, because 0 also means unset.
			columnCount = (int) Math.floor((metrics.widthPixels - itemMarginsPadding) / (itemWidth + itemMarginsPadding));

		}

		return columnCount;
	}

	/**
	 * Items asked per row of the grid; loaders request a multiple of it.
	 */
	public final int getPageSize() {
		return getColumnCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// When reuseView is false, a fresh row layout is inflated even if a recycled view is
		// offered.
		if (convertView == null || !reuseView) {
			convertView = this.qualatecActivity.getLayoutInflater().inflate(R.layout.explore_section_layout_infinite_scroll, parent, false);
		}

		LayoutHolder holder = (LayoutHolder) convertView.getTag();
		if (holder == null) {
			holder = new LayoutHolder((byte) 0);
			holder.container = (LinearLayout) convertView.findViewById(R.id.explore_section_layout_infinite_scroll);
			if (holder.container == null) {
				throw new IllegalStateException("View does not have a reference to the base layout. Ensure that getViewType declares this view to be recycled for this position.");

			}
			convertView.setTag(holder);
		}

		// create any views in the base container that do not already exist
		for (int i = holder.container.getChildCount(); i < this.getColumnCount(); i++) {
			ViewGroup child = (ViewGroup) this.qualatecActivity.getLayoutInflater().inflate(this.getLayoutRes(), null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			holder.container.addView(child, params);

		}

		if (this.backgroundColor != null) {
			holder.container.setBackgroundColor(this.backgroundColor);
		}


		// set the content for each child
		for (int i = position; i - position < this.getColumnCount(); i++) {

			int adapterPos = (position * this.getColumnCount() + (i - position));
			View child = holder.container.getChildAt(i - position);

			if (adapterPos < this.items.size()) {
				Object item = this.getItem(adapterPos);

				if (item != null) {
					this.bindView(adapterPos, item, child);
					child.setVisibility(View.VISIBLE);
				} else {
					child.setVisibility(View.INVISIBLE);
				}

			} else {
				child.setVisibility(View.INVISIBLE);
			}
		}

		// hide any extra views
		for (int i = this.getColumnCount(); i < holder.container.getChildCount(); i++) {
			holder.container.getChildAt(i).setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public final void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (!this.items.isEmpty()) {
			// Rounds up: 7 items in 3 columns give ceil(7 / 3.0) = 3 rows, the last with one
			// visible slot. An empty list gives 0 without computing columns.
			count = (int) Math.ceil((double) this.items.size() / this.getColumnCount());
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}



    /**
     * Checked only by the resource-id constructor, which registers its configuration-change
     * listener only when this returns true.
     */
    protected boolean isPreviewEnabled() {
        return true;
    }

}
