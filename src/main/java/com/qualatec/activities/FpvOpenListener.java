/*
 * Opens the selected block in FPVActivity, passing the block's id together with the activity's
 * current uuid.
 */
package com.qualatec.activities;

import com.qualatec.fragments.ItemSelectListener;
import com.qualatec.models.block.Block;

final class FpvOpenListener implements ItemSelectListener {
    final MyStuffActivity activity;

    FpvOpenListener(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onItemSelected(Block block) {
        FPVActivity.openByUuid(activity.getSelf(), block.getId(), activity.getCurrentUuid());
    }
}
