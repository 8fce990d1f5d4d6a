/*
 * Saves a date picked in the editor from BlockMetadataUtils.getFieldEditor into the block field
 * through one transaction, then notifies the caller's FieldEditCallback.
 */
package com.qualatec.util;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.DateSelectionCallback;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

import java.util.Date;

final class DateEditCallback extends DateSelectionCallback
{
    final Block  dataModel;
    final BlockFieldModel field;
    final FieldEditCallback  callback;

    DateEditCallback(Block dataModel, BlockFieldModel field, FieldEditCallback callback)
    {
        this.dataModel = dataModel;
        this.field = field;
        this.callback = callback;
    }

    @Override
    public final void onDateSelected(Date date)
    {
        Transaction transaction = DataProvider.getDbHelper().createAdapter();
        // Basic lists record whether a due date exists, which getFieldView2 checks before showing
        // the date, and for them a null date is stored as null. Other blocks never store null: a
        // cleared date falls back to the current time.
        if (dataModel.hasType(ContentType.BASIC_LIST))
        {
            transaction.setProperty(dataModel, "hasDueDate", Boolean.valueOf(date != null));
        }
        else
        {
            if (date == null)
            {
                date = new Date();
            }
        }
        transaction.setProperty(dataModel, field.getField(), date);
        // Both property writes are committed together before onSaved runs.
        transaction.flushChanges();
        callback.onSaved();
    }
}
