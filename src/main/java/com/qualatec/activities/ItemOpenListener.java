/*
 * Opens a picked block in FPVActivity by its id and the activity's current uuid. It does the same
 * as FpvOpenListener, but for the ItemPickListener interface.
 */
package com.qualatec.activities;

import com.qualatec.fragments.ItemPickListener;
import com.qualatec.models.block.Block;

final class ItemOpenListener implements ItemPickListener {
    final MyStuffActivity activity;

    ItemOpenListener(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onItemPicked(Block block) {
        FPVActivity.openByUuid(activity.getSelf(), block.getId(), activity.getCurrentUuid());
    }
}
