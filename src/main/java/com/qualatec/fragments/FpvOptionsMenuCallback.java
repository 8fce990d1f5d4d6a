/*
 * Translates an action label chosen in the fallback dialog into the matching options-menu item id,
 * then calls FPVFragment.dispatchOptionsItem. Dialog choices and popup-menu choices therefore
 * share one handler.
 */
package com.qualatec.fragments;

import com.qualatec.R;
import com.qualatec.activities.dialogs.ActionSelectedListener;

final class FpvOptionsMenuCallback implements ActionSelectedListener {
    final FpvOptionsListener listener;

    FpvOptionsMenuCallback(FpvOptionsListener fpvOptionsListener) {
        this.listener = fpvOptionsListener;
    }

    @Override
    public final void onItemSelected(String action) {
        int itemId;
        // Labels are matched exactly and case-sensitively with equals, so action must not be null.
        // For example, "Rate" becomes R.id.fpv_options_rate and is dispatched as if that menu item
        // had been tapped.
        if (action.equals("Add Photo")) {
            itemId = R.id.fpv_options_add_photo;
        } else if (action.equals("Add Audio")) {
            itemId = R.id.fpv_options_add_audio;
        } else if (action.equals("Reminders")) {
            itemId = R.id.fpv_options_reminders;
        } else if (action.equals("Rate")) {
            itemId = R.id.fpv_options_rate;
        } else if (action.equals("Tags")) {
            itemId = R.id.fpv_options_tags;
        } else if (action.equals("Create Shortcut")) {
            itemId = R.id.fpv_options_create_shortcut;
        } else if (action.equals("Hide Checked Items")) {
            itemId = R.id.fpv_options_hide_checked_items;
        } else if (action.equals("Show Checked Items")) {
            itemId = R.id.fpv_options_show_checked_items;
        } else if (action.equals("Uncheck All Items")) {
            itemId = R.id.fpv_options_uncheck_all_items;
        } else if (action.equals("Delete Checked Items")) {
            itemId = R.id.fpv_options_delete_checked_items;
        } else if (action.equals("Reorder Items")) {
            itemId = R.id.fpv_options_reorder_items;
        } else if (action.equals("Edit")) {
            itemId = R.id.fpv_options_edit;
        } else {
            // A label outside the known set returns without dispatching anything.
            if (!action.equals("Delete")) {
                return;
            }
            itemId = R.id.fpv_options_delete;
        }
        FPVFragment.dispatchOptionsItem(this.listener.fragment, itemId);
    }
}
