/*
 * Saves the text returned by the editor from getFieldEditor into the block field through one
 * transaction, then calls the caller's FieldEditCallback.onSaved().
 */
package com.qualatec.util;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.TextCallback2;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.block.Block;

final class TextEditCallback extends TextCallback2
{
    final Block  dataModel;
    final BlockFieldModel field;
    final FieldEditCallback  callback;

    TextEditCallback(Block dataModel, BlockFieldModel field, FieldEditCallback callback)
    {
        this.dataModel = dataModel;
        this.field = field;
        this.callback = callback;
    }

    @Override
    public final void onText(String text)
    {
        Transaction transaction = DataProvider.getDbHelper().createAdapter();
        // The text is stored as given; the empty-content check applies only when reading, in
        // getDisplayText and getFieldEditor.
        transaction.setProperty(dataModel, field.getField(), text);
        transaction.flushChanges();
        callback.onSaved();
    }
}
