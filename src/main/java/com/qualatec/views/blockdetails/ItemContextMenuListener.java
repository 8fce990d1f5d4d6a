/*
 * Builds the long-press menu for a checklist row from the delete menu resource. When the item has
 * a subtitle, the delete title is extended with that name in quotes, passed through
 * StringUtils.truncate with a limit of 20. The click is wired to DeleteMenuItemListener.
 */
package com.qualatec.views.blockdetails;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.qualatec.R;
import com.qualatec.models.block.Block;
import com.qualatec.util.StringUtils;

final class ItemContextMenuListener implements View.OnCreateContextMenuListener {
    final ChecklistDetailsView owner;
    final Block item;

    ItemContextMenuListener(ChecklistDetailsView owner, Block item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        owner.activity.getMenuInflater().inflate(R.menu.delete_context_menu, menu);

        MenuItem deleteMenuItem = menu.findItem(R.id.delete);
        String itemName = item.getSubtitle();
        // An item with no subtitle keeps the plain delete title with no empty quotes.
        if (!TextUtils.isEmpty(itemName)) {
            deleteMenuItem.setTitle(deleteMenuItem.getTitle() +
                " \"" + StringUtils.truncate(itemName, 20) + "\"");
        }
        deleteMenuItem.setOnMenuItemClickListener(new DeleteMenuItemListener(this));
    }
}
