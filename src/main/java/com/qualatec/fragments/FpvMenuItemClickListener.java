/*
 * Routes a popup-menu selection to FPVFragment.dispatchOptionsItem with the clicked item's id,
 * using the outer options listener's fragment, and returns its result as the handled flag.
 */
package com.qualatec.fragments;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class FpvMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final FpvOptionsListener listener;


    FpvMenuItemClickListener(FpvOptionsListener fpvOptionsListener) {
        this.listener = fpvOptionsListener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return FPVFragment.dispatchOptionsItem(this.listener.fragment, menuItem.getItemId());
    }
}
