/*
 * Click handler that springs the shared block while yoursBlock is null, and otherwise opens the
 * user's copy by uuid.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

import java.util.List;

/**
 * Springs the shared block when no copy exists yet, otherwise opens the user's own copy.
 */
final class ExploreBlockFpvClickListener implements View.OnClickListener {
    final ExploreBlockFragment fragment;

    ExploreBlockFpvClickListener(ExploreBlockFragment exploreblockfragment) {
        fragment = exploreblockfragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.yoursBlock == null) {
            fragment.fpv.springBlock();
        } else {
            QualatecActivity springpadactivity = fragment.getQualatecActivity();
            // The copy's id, not the shared block's id, is the one that gets opened.
            String s = fragment.yoursBlock.getId();
            Block block = fragment.yoursBlock;
            // The workbook argument is the copy's first workbook id, or an empty string when the
            // copy belongs to no workbook.
            String s1 = null;
            if (block != null) {
                List list = block.getWorkbooks();
                if (list.size() > 0)
                    s1 = ((Block)list.get(0)).getId();
                else
                    s1 = "";
            }
            FPVActivity.openByUuid(springpadactivity, s, s1);
        }
    }
}
