/*
 * Drives a checklist row's edit lifecycle from focus changes. Gaining focus shows the delete
 * button and keyboard, drops strikethrough so text edits plainly, and resets saveOnFocusLoss.
 * Losing focus removes the item if its trimmed text is empty; otherwise it saves the text as
 * "name". If the item had no saved name and Enter or Done set saveOnFocusLoss, it also appends a
 * fresh empty item that takes focus next. Finally the owner is told whether the view is expanded,
 * except when a follow-up item was added.
 */
package com.qualatec.views.blockdetails;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DeviceUtils;

import java.util.List;

final class ItemFocusChangeListener implements View.OnFocusChangeListener {
    final ChecklistDetailsView owner;
    final EditText input;
    final Block item;
    final View deleteButton;

    ItemFocusChangeListener(ChecklistDetailsView owner, EditText input, Block item,
                            View deleteButton) {
        this.owner = owner;
        this.input = input;
        this.item = item;
        this.deleteButton = deleteButton;
    }

    @Override
    public void onFocusChange(View focusedView, boolean hasFocus) {
        String title = input.getText().toString().trim();

        // While focused the text is drawn as not completed; on focus loss the item's completion
        // decides whether strikethrough comes back.
        final boolean completed = hasFocus ? false : item.isComplete();
        owner.setItemText(input, title, completed);

        boolean updateExpand = true;
        // This is read from the saved model name before the new title is written below, so it
        // tells whether the item had text before this edit.
        final boolean hasText = !TextUtils.isEmpty(item.name);
        if (hasFocus) {
            // While editing, the add button is INVISIBLE for a named item and GONE for a new one;
            // on focus loss it reappears.
            owner.addItemButton.setVisibility(hasText ? View.INVISIBLE : View.GONE);
        } else {
            owner.addItemButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if (!hasFocus) {
            // Text that is empty after trimming, such as "   ", counts as empty and deletes the
            // item.
            if (TextUtils.isEmpty(title)) {
                owner.activity.hideKeyboardFor(input, true);

                // It's an empty item, remove it if it exists.
                final List<Block> children = owner.block.getBlocks("items");
                // The membership check keeps a repeated focus loss from removing an item twice.
                if (children.contains(item)) {
                    final QualatecActivity activity = owner.activity;
                    final Transaction transaction = QualatecActivity.getDataAccess();
                    transaction.removeProperty(owner.block, "items", item);
                    transaction.flushChanges();
                    final View itemView = owner.itemContainer.findViewWithTag(item);
                    if (itemView != null) {
                        owner.itemContainer.removeView(itemView);
                    }
                    owner.updateHiddenLabel();

                    owner.notifyDeleted();
                }
            } else {
                if (!hasText) {
                    // Only a new item confirmed with Enter or Done chains into another new item;
                    // losing focus by tapping elsewhere just saves.
                    if (owner.saveOnFocusLoss) {
                        final QualatecActivity activity = owner.activity;
                        final Transaction transaction = QualatecActivity.getDataAccess();
                        final Block newItem = transaction.createItem(ContentType.CHECK_LIST_ITEM);
                        transaction.addProperty(owner.block, "items", newItem);
                        transaction.flushChanges();

                        owner.addItemButton.setVisibility(View.GONE);
                        owner.itemContainer.addView(owner.createChecklistItemView(newItem));

                        owner.notifyDeleted();
                        // The expand notification is skipped because the new empty row is about to
                        // take focus and keep the view expanded.
                        updateExpand = false;
                    }
                } else {
                    owner.activity.hideKeyboard(input);
                }

                {
                    final QualatecActivity activity = owner.activity;
                    final Transaction transaction = QualatecActivity.getDataAccess();
                    // The title is saved for every non-empty focus loss, including when a
                    // follow-up item was just created.
                    transaction.setProperty(item, "name", title);
                    transaction.flushChanges();
                }
            }

        } else {
            owner.saveOnFocusLoss = false;
            owner.activity.showKeyboard(input);
        }

        if (updateExpand) owner.notifyExpandChanged(hasFocus, DeviceUtils.isTablet());
    }
}
