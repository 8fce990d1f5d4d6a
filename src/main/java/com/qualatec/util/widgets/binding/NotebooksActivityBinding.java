/*
 * Displays a Block's "notebooks" collection and edits it through an AddToWorkbookDialog rather
 * than a launched activity. No activity result is ever consumed here. Edit mode is turned on by
 * edit() and cleared by save().
 */
package com.qualatec.util.widgets.binding;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.dialogs.AddToWorkbookDialog;
import com.qualatec.activities.dialogs.SelectAndManageDialog;
import com.qualatec.model.Block;

import java.util.Collection;

public class NotebooksActivityBinding extends BaseTextViewBinding implements ActivityBinding {

	/**
	 * Each instance takes the current value of the shared counter and advances it, giving it its
	 * own request code.
	 */
	private int activityRequestCode = QualatecActivity.REQUEST_START++;
	private boolean editMode = false;

	public NotebooksActivityBinding(QualatecActivity context, Block block,
			View row, TextView tagsView) {
		super(context, block, "notebooks", row, tagsView);
	}

	@Override
	public void edit() {
		editMode = true;

		AddToWorkbookDialog dialog = new AddToWorkbookDialog(context, getBlock());
		dialog.setOnDone(new SelectAndManageDialog.OnDone() {

			@Override
			public void run() {
				NotebooksActivityBinding.this.edit();
			}
		});

		dialog.show();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false, because membership changes go through the dialog, not through activity
		// results.
		return false;
	}

	@Override
	public boolean isEdit() {
		return editMode;
	}
	
	@Override
	public void save() {
		super.save();
		editMode = false;
	}
	
	@Override
	public void updateTextView() {
		super.updateTextView();
		// Row visibility follows the collection stored on the block rather than value. The row is
		// hidden when that collection is missing or empty. This needs a non-null row.
		if(getBlock().get(this.property) == null || ((Collection)getBlock().get(this.property)).isEmpty())
			this.row.setVisibility(View.GONE);
		else
			this.row.setVisibility(View.VISIBLE);
	}
}
