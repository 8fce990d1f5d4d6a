package com.qualatec.views;

import android.view.MenuItem;

/**
 * Menu item handler that passes the owner's fpv and item to deleteComment.
 */
final class FpvMenuActionTwoListener implements MenuItem.OnMenuItemClickListener {
    final ContextMenuListener owner;

    FpvMenuActionTwoListener(ContextMenuListener listener) {
        owner = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SpringFPV.deleteComment(owner.fpv, owner.item);
        // Returning true marks the click as consumed.
        return true;
    }
}
