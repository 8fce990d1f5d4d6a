/*
 * Starts adding a springs gallery item when tapped, keeping the model and its position for
 * SpringAddTask.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.BlockInfo;
import com.qualatec.util.feed.FeedItemHolder;

final class SpringItemClickListener
    implements View.OnClickListener
{
    final SpringsListAdapter adapter;

    final BlockInfo model;

    final int position;

    SpringItemClickListener(SpringsListAdapter paramSpringsListAdapter, BlockInfo paramBlockInfo, int paramInt)
    {
        this.adapter = paramSpringsListAdapter;
        this.model = paramBlockInfo;
        this.position = paramInt;
    }

    @Override
    public final void onClick(View paramView)
    {
        FeedItemHolder localFeedItemHolder = (FeedItemHolder)paramView.getTag();
        // With no FeedItemHolder tag the tap does nothing. Otherwise the overlay and spinner are
        // shown before the task starts, and the task hides the spinner when it finishes.
        if (localFeedItemHolder != null)
        {
            localFeedItemHolder.galleryOverlay.setVisibility(View.VISIBLE);
            localFeedItemHolder.galleryProgress.setVisibility(View.VISIBLE);
            new SpringAddTask(this, localFeedItemHolder, paramView).execute(new Void[0]);
        }
    }
}
