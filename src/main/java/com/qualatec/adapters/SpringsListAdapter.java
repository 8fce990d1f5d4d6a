/*
 * Binds spring suggestions as gallery cards and records which positions have been added. Rows at
 * added positions show the overlay and take no clicks. Other rows get a SpringItemClickListener
 * that runs the add in the background. Tablets use three columns.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.feed.BlockItemBinder;
import com.qualatec.util.feed.FeedItemHolder;

import java.util.HashSet;

public final class SpringsListAdapter extends BlockListAdapter
{
    final SpringsOnboardingLoader owner;

    HashSet addedPositions;

    public SpringsListAdapter(SpringsOnboardingLoader owner,QualatecActivity paramQualatecActivity)
    {
        super(paramQualatecActivity, R.layout.block_item_gallery);
        this.addedPositions = new HashSet();
        this.owner = owner;
    }

    @Override
    protected final void bindView(int position, Object data, View row)
    {
        BlockInfo localBlockInfo = (BlockInfo)data;
        BlockItemBinder.bind(row, localBlockInfo);
        BlockItemBinder.setPrivacyLockVisible(row, false);
        BlockItemBinder.setAvatarVisible(row, false);
        ((FeedItemHolder)row.getTag()).galleryOverlay.setVisibility(View.VISIBLE);
        // Added rows are tracked by position, not by item, so the marks match the right rows only
        // while the list order stays the same.
        BlockItemBinder.setGalleryOverlayVisible(row, this.addedPositions.contains(position));
        row.setOnClickListener(this.addedPositions.contains(Integer.valueOf(position)) ? null : new SpringItemClickListener(this, localBlockInfo, position));
    }

    @Override
    protected final int getColumnCount() {
        int columnCount;
        // Tablets use three columns; other devices use the base count. The loader doubles this for
        // its request limit, so a tablet asks for six.
        if (DeviceUtils.isTablet())
            columnCount = 3;
        else
            columnCount = super.getColumnCount();
        return columnCount;
    }
}
