/*
 * Receives the choice from the notebook selector opened by NotebookPickerCallback. It closes the
 * dialog, attaches the block to the chosen notebook and writes the change, then schedules
 * SelectionAnimator to update and bounce the grid item.
 */
package com.qualatec.adapters;

import android.os.Handler;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.NotebookSelectorCallback;
import com.qualatec.fragments.NotebookSelectorFragment;
import com.qualatec.models.block.Block;

final class NotebookSelectedCallback implements NotebookSelectorCallback
{
	/** callback that opened the notebook selector */
	final NotebookPickerCallback owner;
	
	/** fragment to close when the command has been executed */
	final NotebookSelectorFragment fragment;
	
	/** block to attach to the selected notebook */
	final Block notebook;

	NotebookSelectedCallback(NotebookPickerCallback owner, final NotebookSelectorFragment fragment, final Block block)
	{
		this.owner = owner;
		this.fragment = fragment;
		// Holds the block being filed; the chosen notebook arrives later as workbook.
		this.notebook = block;
	}
	
	@Override
	public void onNotebookSelected(Block workbook)
	{
		fragment.dismiss();

		// A null workbook skips the attach, but the animation still runs.
		if (workbook != null)
		{
			Transaction dao = QualatecActivity.getDataAccess();
			dao.attachWorkbook(workbook, notebook);
			dao.flushChanges();
		}
		
		// Runs 300 ms later on the thread that created the Handler.
		new Handler().postDelayed(new SelectionAnimator(this, workbook), 300);
	}
	
	@Override
    public void onActionClicked()
    {
    	owner.owner.activity.createNotebook();
    }

}
