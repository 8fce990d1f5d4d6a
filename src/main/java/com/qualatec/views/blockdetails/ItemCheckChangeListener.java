package com.qualatec.views.blockdetails;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

/**
 * Reacts to an item's checkbox by saving "complete", hiding or showing the row per the filter, and
 * saving any changed, trimmed text. It then redraws the text with or without strikethrough and
 * clears focus.
 */
final class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ChecklistDetailsView owner;
    final Block item;
    final EditText input;

    ItemCheckChangeListener(ChecklistDetailsView owner, Block item, EditText input) {
        this.owner = owner;
        this.item = item;
        this.input = input;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        {
            final QualatecActivity activity = owner.activity;
            final Transaction transaction = QualatecActivity.getDataAccess();
            // The completion state is flushed before the text is compared, so the two properties
            // are written in separate flushes.
            transaction.setProperty(item, "complete", isChecked);
            transaction.flushChanges();
            owner.applyCompletedFilter(owner.itemContainer.findViewWithTag(item), isChecked);
            owner.updateHiddenLabel();
            owner.notifyDeleted();
        }

        // The trimmed box text is compared with the stored subtitle; for example " milk " against
        // "milk" counts as equal and writes nothing.
        final String oldTitle = item.getSubtitle();
        String title = input.getText().toString().trim();
        if (!TextUtils.equals(oldTitle, title)) {
            final QualatecActivity activity = owner.activity;
            final Transaction transaction = QualatecActivity.getDataAccess();
            transaction.setProperty(item, "name", title);
            transaction.flushChanges();
        } else {
            title = oldTitle;
        }

        // The text is redrawn because checking adds strikethrough and gray color, and unchecking
        // removes them.
        owner.setItemText(input, title, isChecked);

        // Clearing focus ends any edit in progress, so a row still being typed in runs its
        // focus-loss handling.
        View focusedItem = owner.container.findFocus();
        if (focusedItem != null) focusedItem.clearFocus();
    }
}
