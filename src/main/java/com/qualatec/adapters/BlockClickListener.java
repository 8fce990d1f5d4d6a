/*
 * Passes the block preview it was built with to the adapter's PreviewClickListener2 when its card
 * is clicked; that listener must already be set.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.BlockPreviewModel;

final class BlockClickListener implements View.OnClickListener {
    final BlockPreviewModel model;
    final ExploreListAdapter adapter;

    BlockClickListener(ExploreListAdapter adapter2, BlockPreviewModel model) {
        this.adapter = adapter2;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onBlockClicked(this.model);
    }
}
