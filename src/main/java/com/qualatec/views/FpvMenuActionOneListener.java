package com.qualatec.views;

import android.view.MenuItem;

/**
 * Menu item handler that passes the owner's fpv and item to editComment.
 */
final class FpvMenuActionOneListener implements MenuItem.OnMenuItemClickListener {
    final ContextMenuListener owner;

    FpvMenuActionOneListener(ContextMenuListener listener) {
        owner = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SpringFPV.editComment(owner.fpv, owner.item);
        // Returning true marks the click as consumed.
        return true;
    }
}
