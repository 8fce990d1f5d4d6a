/*
 * Runnable that asks the data manager to create a spring from one block id into the current
 * notebook. When a block comes back, it registers a SpringResultCallback on the activity, which
 * finishes the flow once the sync reports back. A null result or any exception dismisses the
 * activity's progress indicator here; otherwise the callback dismisses it.
 */
package com.qualatec.activities.creators;

import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.util.widgets.AlertDialogs;

import java.util.ArrayList;
import java.util.List;

public final class SpringItemTask implements Runnable
{
	public SpringItemTask(String blockId, QualatecActivity activity)
    {
        this.blockId = blockId;
        this.activity = activity;
    }
	
    final String blockId;
    final QualatecActivity activity;
    
    @Override
    public void run()
    {
        try
        {
            // createSpring takes a list of ids, so the single block id is wrapped in a one-element
            // list.
            List idList = new ArrayList();
            idList.add(blockId);
            Block blocks = activity.getQualatecApplication().getDataManager().createSpring(idList, QualatecApplication.getInstanceLegacy().getCurrentNotebookId());

            if (blocks != null)
            {
            	activity.attachListener(new SpringResultCallback(this, blocks));
            } else
            {
            	activity.getSelf().dismissProgress();
                AlertDialogs.createMessageDialog(activity, "Couldn't find that item, please try again");
            }
        }
        catch (Exception ex)
        {
        	// Exceptions are logged, and only the progress indicator is cleared; no activity
        	// result is set.
        	activity.dismissProgress();
            Log.e("HomeActivity", "Error springing block", ex);
        }
    }
}
