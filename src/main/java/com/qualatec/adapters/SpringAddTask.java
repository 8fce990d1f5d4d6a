/*
 * Background work behind a tap on a springs gallery item: it springs or posts the item, then
 * updates the row on the main thread. A model with a title is passed as a block. A model without
 * one uses its JSON from the loader's springsMap, and a model in neither case counts as a failure.
 * After a success the position is recorded on the adapter, and later binds show the row as added.
 */
package com.qualatec.adapters;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.qualatec.models.block.Block;
import com.qualatec.util.SpringUtils;
import com.qualatec.util.feed.BlockItemBinder;
import com.qualatec.util.feed.FeedItemHolder;

import org.json.JSONObject;

final class SpringAddTask extends AsyncTask
{
    final SpringItemClickListener clickHandler;

    final FeedItemHolder tagHolder;

    final View itemView;

    SpringAddTask(SpringItemClickListener paramSpringItemClickListener, FeedItemHolder paramFeedItemHolder, View paramView)
    {
        this.clickHandler = paramSpringItemClickListener;
        this.tagHolder = paramFeedItemHolder;
        this.itemView = paramView;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        Object obj;
        // The title check comes first, so a titled model never reaches the springsMap lookup. The
        // map is the one the loader passes to Block.parseBlocks, keyed by model.
        if (!TextUtils.isEmpty(this.clickHandler.model.getTitle()))
        {
            boolean success = SpringUtils.springOrPostBlock((Block)this.clickHandler.model, null);
            obj = Boolean.valueOf(success);
        }
        else if ((this.clickHandler.adapter.owner.springsMap != null) && (this.clickHandler.adapter.owner.springsMap.containsKey(this.clickHandler.model)))
        {
            JSONObject json = (JSONObject)this.clickHandler.adapter.owner.springsMap.get(this.clickHandler.model);
            boolean bool3 = SpringUtils.springOrPostBlock(null, json);
            obj = Boolean.valueOf(bool3);
        }
        else
        {
            obj = Boolean.valueOf(false);
        }
        return obj;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean bool = (Boolean)obj;
        // The spinner is hidden on either outcome. On success the position is recorded and this
        // row's click listener is removed, so it can't be added twice.
        this.tagHolder.galleryProgress.setVisibility(View.GONE);
        if (bool.booleanValue())
        {
            this.clickHandler.adapter.addedPositions.add(Integer.valueOf(this.clickHandler.position));
            this.itemView.setOnClickListener(null);
        }
        // On failure the overlay is hidden again, undoing the one shown at tap time; the refresh
        // then rebinds from addedPositions.
        BlockItemBinder.setGalleryOverlayVisible(this.itemView, bool.booleanValue());
        this.clickHandler.adapter.notifyDataSetChanged();
    }
}
