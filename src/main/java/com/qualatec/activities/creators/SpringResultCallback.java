/*
 * SyncListener registered by SpringItemTask for one returned block. On failure it dismisses the
 * progress indicator, but only when getSelf() is non-null. On success it prefers the database copy
 * found by uuid and sets an OK result. It then opens the block inside its first workbook.
 */
package com.qualatec.activities.creators;

import android.app.Activity;
import android.content.Intent;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;

import java.util.List;

final class SpringResultCallback implements SyncListener
{
	final SpringItemTask task; 
	final Block block;

	SpringResultCallback(SpringItemTask task, Block block)
    {
        this.task = task;
        this.block = block;
    }

    @Override
    public final void onFailure(Exception ex)
    {
        QualatecActivity self = task.activity.getSelf();
        if(self != null)
        {
            self.dismissProgress();
        }
    }

    @Override
    public final void onSuccess()
    {
        // A database hit replaces the returned block. With no hit, the returned block is used and
        // its local flag is cleared.
        Object bestVersion = DataProvider.getDbHelper().findByUuid(block.uuid);
        if (bestVersion == null)
        {
            bestVersion = block;
            block.local = false;
        }
        QualatecActivity activity = task.activity;
        Intent i = new Intent();
        i.putExtra("uuid", ((Block) (bestVersion)).uuid);
        // The result carries the uuid of the opened block.
        activity.setResult(Activity.RESULT_OK, i);
        List workbooks = ((Block) (bestVersion)).getWorkbooks();
        String workbookId = null;
        // When the block has no workbooks, workbookId stays null and openNotebookBlock receives
        // null as the notebook id.
        if(workbooks.size() > 0)
        {
        	workbookId = ((Block)workbooks.get(0)).getId();
        }
        
        activity.openNotebookBlock(workbookId, ((Block) (bestVersion)).uuid);
        task.activity.getSelf().dismissProgress();
    }
}
