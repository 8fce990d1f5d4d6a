/*
 * Shows a checklist block's items as editable rows in the metadata container, one inflated row per
 * item. Each row is tagged with its Block so the package's listeners can find it again with
 * findViewWithTag. Only the checklist's owner gets listeners; for anyone else the rows and add
 * button are inert. Those listeners hold this view as owner and share its package-private
 * itemContainer, addItemButton and saveOnFocusLoss. Whether completed rows are hidden is read from
 * the block's "filterCompletedOn" flag, and bulk edits write through a Transaction, flush, and
 * then rebuild every row with refreshFields.
 */
package com.qualatec.views.blockdetails;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ChecklistBlock;
import com.qualatec.util.BlockUtils;
import com.qualatec.views.DragSortListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ChecklistDetailsView extends BlockDetailsView {
    /**
     * A single static span instance, shared by every row that is drawn struck through.
     */
    private static final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

    private TextView hiddenLabel;
    private final int completedColor;
    private final int textColor;
    ViewGroup itemContainer;
    View addItemButton;
    /**
     * Set by Enter, the Done action or collapse, and cleared whenever a row gains focus;
     * ItemFocusChangeListener reads it on focus loss to decide whether to add a follow-up item.
     */
    boolean saveOnFocusLoss;
    private ChecklistBlock checklist;

    public ChecklistDetailsView(QualatecActivity activity, ChecklistBlock checklist) {
        super(activity, checklist);
        this.checklist = checklist;

        final Resources resources = activity.getResources();
        textColor = resources.getColor(R.color.off_black);
        completedColor = resources.getColor(R.color.gray);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.checklist_details;
    }

    @Override
    protected int getContainerId() {
        return R.id.checklist_details_items;
    }

    @Override
    public void refreshFields() {
        // Rebuilds the whole item list from the model, so it is safe to call again after any bulk
        // change or a reorder.
        itemContainer = getMetadataContainer();

        addItemButton = container.findViewById(R.id.checklist_details_add_item);
        if (BlockUtils.isOwnedByCurrentUser(checklist)) {
            addItemButton.setOnClickListener(new AddItemClickListener(this));
        } else {
            addItemButton.setVisibility(View.GONE);
        }

        // Old rows are removed first; without this each refresh would append a second copy of
        // every item.
        itemContainer.removeAllViews();

        List<Block> items = block.getBlocks("items");
        for (Block childItem : items) {
            final View itemView = createChecklistItemView(childItem);

            applyCompletedFilter(itemView, childItem.isComplete());
            itemContainer.addView(itemView);
        }

        hiddenLabel = (TextView) container.findViewById(R.id.checklist_details_hidden_label);
        if (BlockUtils.isOwnedByCurrentUser(checklist)) {
            hiddenLabel.setOnClickListener(new HiddenLabelClickListener(this));
            updateHiddenLabel();
        } else {
            hiddenLabel.setVisibility(View.GONE);
        }
    }

    /**
     * A null text becomes "" so the span range below is always valid; for "" the span covers 0 to
     * 0.
     */
    final void setItemText(EditText itemText, String text, boolean completed) {
        if (text == null) {
            text = "";
        }
        itemText.setText(text, TextView.BufferType.SPANNABLE);
        final int textColor = completed ? completedColor : this.textColor;
        itemText.setTextColor(textColor);
        // The strikethrough spans the whole current text with EXCLUSIVE_EXCLUSIVE, so characters
        // typed at either end afterwards are not struck through.
        if (completed)
            itemText.getText().setSpan(strikethroughSpan, 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A row is GONE only when it is completed and the filter is on; completed with the filter off,
     * or not completed, stays VISIBLE.
     */
    final void applyCompletedFilter(View childView, boolean completed) {
        childView.setVisibility((completed && isCompletedHidden()) ? View.GONE : View.VISIBLE);
    }

    /** Take a checklist item in model format and generate a View out of it. */
    final View createChecklistItemView(Block item) {
        final View itemView = inflater.inflate(R.layout.checklist_item, null);
        // The tag is the lookup key used by the check, delete and focus listeners to reach this
        // row later.
        itemView.setTag(item);
        final CheckBox completeCheckbox = (CheckBox) itemView.findViewById(R.id.checklist_item_complete);
        final View deleteButton = itemView.findViewById(R.id.checklist_item_delete);
        final EditText itemText = (EditText) itemView.findViewById(R.id.checklist_item_text);
        final boolean completed = item.isComplete();
        // The checkbox state is set before its listener is attached, so building the row writes
        // nothing to the model.
        completeCheckbox.setChecked(completed);
        if (BlockUtils.isOwnedByCurrentUser(checklist)) {
            completeCheckbox.setOnCheckedChangeListener(new ItemCheckChangeListener(this, item,
                    itemText));
        } else {
            completeCheckbox.setFocusableInTouchMode(false);
            completeCheckbox.setFocusable(false);
            completeCheckbox.setClickable(false);
            itemText.setFocusableInTouchMode(false);
            itemText.setFocusable(false);
            itemText.setClickable(false);
        }

        String title = item.getSubtitle();
        setItemText(itemText, title, completed);

        if (BlockUtils.isOwnedByCurrentUser(checklist)) {
            itemText.setOnKeyListener(new ItemKeyListener(this));
            itemText.setOnEditorActionListener(new ItemEditorActionListener(this));
            itemText.setOnFocusChangeListener(new ItemFocusChangeListener(this, itemText, item,
                deleteButton));
            deleteButton.setOnClickListener(new ClearTextClickListener(this, itemText));
            itemView.setOnCreateContextMenuListener(new ItemContextMenuListener(this, item));

            // Posting defers the focus request until the row has been added to the container, so a
            // freshly created empty item gets the cursor.
            if (TextUtils.isEmpty(title)) itemText.post(new FocusRequestRunnable(this, itemText));
        }

        return itemView;
    }

    @Override
    public void collapse() {
        // When a row is being edited, collapsing only clears focus with saveOnFocusLoss set, so
        // ItemFocusChangeListener saves the text; the base collapse runs only when nothing in the
        // container has focus.
        final View focusedItem = container.findFocus();
        if (focusedItem != null) {
            saveOnFocusLoss = true;
            focusedItem.clearFocus();
        } else {
            super.collapse();
        }
    }

    final void updateHiddenLabel() {
        hiddenLabel.setText(
            isCompletedHidden()
            ? activity.getResources().getString(R.string.show_checked_items)
            : activity.getResources().getString(R.string.hide_checked_items));
        hiddenLabel.setVisibility(View.VISIBLE);
    }

    final void toggleCompletedFilter() {
        final QualatecActivity activity = this.activity;
        // The negated flag is written at once through setPropertyNow rather than a batched
        // transaction.
        Transaction.setPropertyNow(block, "filterCompletedOn", !isCompletedHidden());

        // Apply current state of completed filter
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            final View childView = itemContainer.getChildAt(i);
            // Completion is read from each row's checkbox rather than from the model, so rows
            // reflect the state on screen.
            final boolean completed = ((CheckBox) childView
                .findViewById(R.id.checklist_item_complete)).isChecked();
            applyCompletedFilter(childView, completed);
        }

        updateHiddenLabel();
    }

    private boolean isCompletedHidden() {
        return block.getFlag("filterCompletedOn");
    }

    public void showReorderDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.fpv_options_reorder_items));

        // Labels are item subtitles in model order, so position N in the dialog matches item N in
        // "items".
        final ArrayList<String> labels = new ArrayList<String>();
        final List<Block> items = block.getBlocks("items");
        for (Block item : items) {
            labels.add(item.getSubtitle());
        }

        final View view = activity.getLayoutInflater().inflate(R.layout.drag_sort_listview, null);
        builder.setView(view);

        block.getBlocks("items");
        final ReorderAdapter listAdapter =
            new ReorderAdapter(this, activity, labels, items, labels);

        final DragSortListView listView = (DragSortListView) view.findViewById(R.id.drag_sort_listview);
        listView.setAdapter(listAdapter);
        listView.setDropListener(new ReorderDropListener(this, listAdapter));

        builder.setNeutralButton(R.string.done, new ReorderNeutralButtonListener(this));

        final AlertDialog dialog = builder.create();
        // Dismissal rebuilds the rows so the screen shows the order saved during dragging.
        dialog.setOnDismissListener(new ReorderDismissListener(this));
        dialog.show();
    }

    public void removeCompletedItems() {
        final Transaction transaction = QualatecActivity.getDataAccess();
        final List<Block> items = block.getBlocks("items");
        // The loop runs over a copy, so removals made through the transaction cannot disturb it
        // even if the list returned by getBlocks reflects them.
        LinkedList<Block> itemLinkedList = new LinkedList<Block>(items);
        for (Block item : itemLinkedList) {
            final boolean completed = item.isComplete();
            // Remove completed items
            if (completed) {
                transaction.removeProperty(block, "items", item);
            }
        }

        transaction.flushChanges();
        notifyDeleted();
        // Rows are rebuilt instead of removed one by one, which also refreshes the add button and
        // hidden label.
        refreshFields();
    }

    public void onHiddenLabelClick() {
        toggleCompletedFilter();
    }

    public void uncheckAllItems() {
        final Transaction transaction = QualatecActivity.getDataAccess();
        final List<Block> items = block.getBlocks("items");
        LinkedList<Block> itemLinkedList = new LinkedList<Block>(items);
        // Only items currently complete get a write; already unchecked items are left untouched.
        for (Block item : itemLinkedList) {
            final boolean completed = item.isComplete();
            if (completed) {
                transaction.setProperty(item, "complete", false);
            }
        }

        transaction.flushChanges();
        notifyDeleted();
        refreshFields();
    }
}
