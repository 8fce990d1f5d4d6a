/*
 * Writes a basic-list item's completion state to its block. The activity's background runner runs
 * it after a checkbox tap.
 */
package com.qualatec.adapters;

import android.widget.CheckBox;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;

final class ToggleCompleteRunnable
    implements Runnable
{
    final CheckBoxClickListener outer;

    final String tag;

    final CheckBox box;

    ToggleCompleteRunnable(CheckBoxClickListener paramCheckBoxClickListener, String paramString, CheckBox paramCheckBox)
    {
        this.outer = paramCheckBoxClickListener;
        this.tag = paramString;
        this.box = paramCheckBox;
    }

    @Override
    public final void run()
    {
        // The uuid comes from the checkbox tag; if no block is found, nothing is written.
        Block localBlock = DataProvider.getDbHelper().findByUuid(this.tag);
        if (localBlock != null)
        {
            QualatecActivity localQualatecActivity = this.outer.adapter.activity;
            // The box's checked state is read when the runnable runs, not at tap time.
            QualatecActivity.updateItemField(localBlock, "complete", Boolean.valueOf(this.box.isChecked()));
        }
    }
}
