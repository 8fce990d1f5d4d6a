/*
 * Supplies the pages of the swipeable full-preview pager, one per BlockInfo. For each position it
 * looks the block up in the local database. A live block gets an FPVFragment driven by a view
 * intent; a missing or deleted block gets an ExploreBlockFragment built from its preview data.
 * Both kinds dismiss the pager fragment when they close. Each created page is remembered with its
 * position so the on-screen fragment can be found later.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.qualatec.daos.DataProvider;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.BlockUtils;

import java.util.List;
import java.util.WeakHashMap;

public final class FpvPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak keys let fragments the state adapter drops be garbage-collected without being removed
     * here; each value is the position the fragment was created for.
     */
    WeakHashMap<Fragment, Integer> fragmentCache = new WeakHashMap();
    FPVPagerFragment fragment;
    List<BlockInfo> blocks;

    public FpvPagerAdapter(FPVPagerFragment fPVPagerFragment, FragmentManager fragmentManager, List<BlockInfo> list) {
        super(fragmentManager);
        this.fragment = fPVPagerFragment;
        this.blocks = list;
        // A null list is rejected at once; an empty list is accepted and gives zero pages.
        if (this.blocks == null) {
            throw new RuntimeException("Cannot start Fpv Pager activity with empty block preview list");
        }
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        BlockInfo blockInfo = this.blocks.get(position);
        Block block = DataProvider.getDbHelper().findByUuid(blockInfo.getId());
        // Entries with no usable local block must be BlockPreviewModel instances, or the cast
        // below throws ClassCastException.
        if (block == null || block.isDeleted()) {
            BlockPreviewModel blockPreviewModel = (BlockPreviewModel)blockInfo;
            ExploreBlockFragment exploreBlockFragment = ExploreBlockFragment.newInstance(blockPreviewModel, blockPreviewModel.getNotebookUuid());
            exploreBlockFragment.setListener(new PagerBlockDismissCallback(this));
            fragment = exploreBlockFragment;
        } else {
            // The page is addressed by appending the block id to Block.CONTENT_URI. The
            // notebookUuid extra is added only when the block has a primary workbook.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.withAppendedPath((Uri)Block.CONTENT_URI, (String)blockInfo.getId()));
            NotebookBlock notebookBlock = BlockUtils.getPrimaryWorkbook(block);
            if (notebookBlock != null) {
                intent.putExtra("notebookUuid", notebookBlock.getId());
            }
            FPVFragment fPVFragment = new FPVFragment();
            fPVFragment.setCallback(new FpvPagerDismissCallback(this));
            fPVFragment.setLaunchIntent(intent);
            fragment = fPVFragment;
        }
        this.fragmentCache.put(fragment, position);
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.blocks.get(position).getSubtitle();
    }

    @Override
    public final int getCount() {
        return this.blocks.size();
    }

    /**
     * Scans the cache for a fragment created at this position and returns null if none is still
     * held. If several live fragments share the position, whichever the map yields first is
     * returned.
     */
    public final Fragment getFragmentAt(int position) {
        for (Fragment fragment : this.fragmentCache.keySet()) {
            if (position != this.fragmentCache.get((Object)fragment)) continue;
            return fragment;
        }
        return null;
    }
}
