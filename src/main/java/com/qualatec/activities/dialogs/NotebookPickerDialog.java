/*
 * Shows a multi-choice list of the user's workbooks, with those already attached to the given item
 * pre-checked. Each toggle is saved at once by NotebookChoiceListener. The Done button cancels the
 * dialog, and dismissal runs the optional onDone action.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows a user to select the notebooks for an item
 */
public final class NotebookPickerDialog
{
    QualatecActivity activity;
    Block notebook;
    /**
     * Optional; run after the picker closes.
     */
    public DismissAction onDone;

    public NotebookPickerDialog(QualatecActivity activity, Block notebook)
    {
        this.activity=activity;
        this.notebook = notebook;
    }

    /**
     * Shows the notebook picker
     */
    public final void showNotebookPicker()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_add_to_notebooks);

        List<Block> workbooks = QualatecApplication.getInstance().getUserBlock().getWorkbooks();
        List<String> workbookTitles = new ArrayList<String>(workbooks.size());
        // The item's raw workbooks list holds workbook ids; when it is null, nothing starts
        // checked.
        List attached = notebook.getRawList("workbooks");

        boolean[] checked = new boolean[workbooks.size()];
        for (int i = 0; i < workbooks.size(); i++)
        {
            // skip null entries in the list
            Block workbook = workbooks.get(i);
            if (workbook != null)
            {
                workbookTitles.add(workbook.getString("name"));
                checked[i] = attached != null && attached.contains(workbook.getId());
            }
        }

        // With no named workbooks, a message replaces the list, so the choice listener is never
        // installed.
        if (workbookTitles.size() > 0)
        {
            builder.setMultiChoiceItems(workbookTitles.toArray(new String[0]), checked, new NotebookChoiceListener(this, workbooks));
        }
        else
        {
            builder.setMessage(R.string.no_notebooks);
        }

        // Done cancels, and cancelling dismisses, which is what triggers onDone.
        builder.setPositiveButton(activity.getResources().getString(R.string.done), new PickerCancelListener(this));

        // create the dialog
        final Dialog dialog = builder.create();
        dialog.setOnDismissListener(new PickerDismissListener(this));
        dialog.setOnDismissListener(new PickerDismissListenerTwo(this));

        activity.showDialog(dialog);
    }


}
