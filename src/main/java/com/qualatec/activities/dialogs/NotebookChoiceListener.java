/*
 * Reacts to each checkbox toggle in the notebook picker by attaching the owner's item to the
 * tapped workbook or detaching it from that workbook. It flushes at once, so each toggle is
 * written out before the next one.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

import java.util.List;

/**
 * Adds/Removes a notebook
 */
final class NotebookChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    final NotebookPickerDialog owner;private final List notebooks;

    NotebookChoiceListener(NotebookPickerDialog owner, List notebooks)
    {
        this.owner=owner;this.notebooks = notebooks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        Transaction transaction = QualatecActivity.getDataAccess();

        if (isChecked)
        {
            // add the workbook
            transaction.attachWorkbook((Block) notebooks.get(which), owner.notebook);
        }
        else
        {
            // remove the workbook
            transaction.detachWorkbook((Block) notebooks.get(which), owner.notebook);
        }
        transaction.flushChanges();
    }
}
