/*
 * Builds and shows an alert warning that a note's special formatting may be lost if the note is
 * edited. It lists the unsupported tags as a numbered list in a collapsible section, which
 * ToggleWarningsClickListener toggles through the shared expanded flag. Edit, Add note and Cancel
 * are separate listener classes that read the listener field.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MarkdownWarningDialog {

    /**
     * Receives the Edit and Add note choices through the button listeners.
     */
    MarkdownWarningListener listener;
    /**
     * Whether the tag list is visible; it starts collapsed.
     */
    boolean expanded = false;
    private Set unsupportedTags;

    public MarkdownWarningDialog(List warnings, MarkdownWarningListener listener) {
        // Copying into a HashSet drops duplicate tags, so each appears once. The list then follows
        // the set's iteration order, not the order of warnings.
        unsupportedTags = new HashSet<String>(warnings);
        this.listener = listener;
    }

    public final void show (QualatecActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Warning");
        // Inflated with no parent because the builder attaches the view to the alert.
        View warningView = activity.getLayoutInflater().inflate(R.layout.markdown_warning_dialog, null);
        builder.setView(warningView);

        TextView warningMessage = (TextView) warningView.findViewById(R.id.warning_message);
        TextView moreButton = (TextView) warningView.findViewById(R.id.more_button);
        TextView warningsView = (TextView) warningView.findViewById(R.id.warnings_view);
        if (unsupportedTags != null) {
            warningMessage.setText("This note appears to have special formatting that may be lost if the note is edited.");
            moreButton.setOnClickListener(new ToggleWarningsClickListener(this, warningView, moreButton));
            StringBuilder unsupportedText = new StringBuilder();
            unsupportedText.append("The following HTML may not be preserved in the translation:\n");
            // Numbering starts at 1: two tags "table" and "sup" give "1. table" and "2. sup", in
            // set order.
            int tagCount = 1;
            for (Iterator i = unsupportedTags.iterator(); i.hasNext();) {
                String tag = (String) i.next();
                unsupportedText.append(tagCount++).append(". ").append(tag).append("\n");
            }
            warningsView.setText(unsupportedText.toString());
            builder.setPositiveButton("Edit", new EditNoteClickListener(this));
        }
        else {
            warningMessage.setText("This note appears to have special formatting that cannot be edited on this device.");
            moreButton.setVisibility(View.GONE);
            warningsView.setVisibility(View.GONE);
        }
        // Add note and Cancel are added whatever the tag list holds.
        builder.setNeutralButton("Add note", new AddNoteClickListener(this));
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelWarningClickListener(this));
        activity.getSelf().showDialog(builder.create());
    }

}
