/*
 * Handles the outcome of a notebook picker for one block. Choosing a notebook attaches the block
 * to it and saves the change. The action button instead starts notebook creation, passing the
 * block's id. Both paths dismiss the picker.
 */
package com.qualatec.util;

import android.content.Intent;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.NotebookSelectorCallback;
import com.qualatec.fragments.NotebookSelectorFragment;
import com.qualatec.models.block.Block;

public final class NotebookSelectionHandler implements NotebookSelectorCallback {
	final Block notebook;
	final QualatecActivity activity;
	final NotebookSelectorFragment selectorFragment;
	
	public NotebookSelectionHandler(QualatecActivity activity, Block notebook, NotebookSelectorFragment notebookSelectorFragment) {
		this.activity = activity;
		this.notebook = notebook;
		this.selectorFragment = notebookSelectorFragment;
	}
	
	@Override
	public final void onNotebookSelected(Block chosenNotebook) {
		// A null choice closes the picker without changing data.
		if (chosenNotebook != null) {
			Transaction daoTransaction = QualatecActivity.getDataAccess();
			// The chosen notebook goes first and this handler's block second; flushChanges is
			// needed to persist the attachment.
			daoTransaction.attachWorkbook(chosenNotebook, notebook);
			daoTransaction.flushChanges();
		}
		selectorFragment.dismiss();
	}
	
	@Override
	public final void onActionClicked() {
		// The activity that answers this action reads the extras; addBlockUuid carries this
		// block's id.
		Intent intent = new Intent("com.springpartners.qualatec.INTENT_ACTION_CREATE_NOTEBOOK");
		intent.putExtra("openNotebook", false);
		intent.putExtra("addBlockUuid", notebook.getId());
		activity.startActivity(intent);
		selectorFragment.dismiss();
	}
}
