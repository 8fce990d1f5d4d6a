/*
 * Builds, but does not show, the More Actions alert for a block; callers show it through the
 * public builder. The options depend on whether the block is a note, whether its type is a
 * checklist subtype or exactly TASK, the device camera and microphone flags, and
 * BlockUtils.hasListedType. Selections return as label strings through ActionSelectedListener.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;

import com.qualatec.QualatecApplication;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.ActivityCallbacks;
import com.qualatec.util.BlockUtils;

import java.util.ArrayList;
import java.util.List;

public final class MoreActionsDialog {

    public ActivityCallbacks activity;
    ActionSelectedListener listener;
    public AlertDialog.Builder builder;

    public MoreActionsDialog(ActivityCallbacks activity, ActionSelectedListener listener, Block block, boolean isNote) {
        this.activity = activity;
        this.listener = listener;
        List<String> options = new ArrayList<String>();
        if (isNote) options.add("Edit");
        
        if(block.type.isSubtypeOf(ContentType.BASIC_CHECK_LIST)) {
            // The label follows the current filter: with filterCompletedOn set it offers to show
            // checked items, otherwise to hide them.
            options.add(block.getFlag("filterCompletedOn") ? "Show Checked Items" : "Hide Checked Items");
            options.add("Uncheck All Items");
            options.add("Delete Checked Items");
            options.add("Reorder Items");
        }

        if (QualatecApplication.hasCamera) options.add("Add Photo");
        if (QualatecApplication.hasMicrophone) options.add("Add Audio");
        // Reminders are left out only when the block's type is the same as TASK.
        if (!block.type.isSameType(ContentType.TASK)) options.add("Reminders");
        if (!BlockUtils.hasListedType(block)) options.add("Rate");
        options.add("Tags");

        // Create Shortcut and Delete are always the last two items.
        options.add("Create Shortcut");
        options.add("Delete");
        CharSequence[] items = new CharSequence[options.size()];
        options.toArray(items);
        builder = new AlertDialog.Builder(activity.getSelf());
        builder.setTitle("More Actions");
        // The same items array goes to the click listener so a tapped index maps back to its
        // label.
        builder.setItems(items, new MoreActionsClickListener(this, items));
    }
}
