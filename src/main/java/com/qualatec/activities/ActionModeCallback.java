/*
 * Drives the drag-to-reorder action mode for MyStuffActivity. It only sets a title on creation,
 * handles no menu items, and restores the normal list when the mode ends.
 */
package com.qualatec.activities;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.qualatec.R;

final class ActionModeCallback implements ActionMode.Callback {
    final MyStuffActivity activity;

    ActionModeCallback(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(R.string.title_drag_to_reorder);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // On leaving reorder mode, the destination view comes back and the display mode returns to
        // Gallery before the list is made selectable and reloaded.
        MyStuffActivity.showDestination(activity);
        MyStuffActivity.applyDisplayMode(activity, "Gallery");
        // setSelectable is called before the null check below, so a null result throws here.
        activity.unregisterCallbacks().setSelectable(true);
        if (activity.unregisterCallbacks() != null) {
            activity.unregisterCallbacks().reloadList();
        }
    }
}
