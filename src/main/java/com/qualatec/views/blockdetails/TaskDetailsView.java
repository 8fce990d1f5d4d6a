/*
 * Details view for a task that keeps the generic summary fields but swaps the date and description
 * entries for task-specific ones: an editable DATE field with the task date title and hint, and an
 * editable multi-line description.
 */
package com.qualatec.views.blockdetails;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.FieldType;
import com.qualatec.models.block.TaskBlock;

import java.util.ArrayList;
import java.util.List;

public final class TaskDetailsView extends BlockDetailsView {
	public TaskDetailsView(QualatecActivity springpadactivity, TaskBlock blockmodel) {
		super(springpadactivity, blockmodel);
	}

	/**
	 * Runs inside the base constructor, where activity is already set. Each replacement takes the
	 * place of an equal entry in the copied list and is dropped when no such entry exists, so a
	 * task never gains fields the summary lacked.
	 */
	@Override
	public final List getMetadataFields(BlockMetadataModel blockmetadatamodel) {
		ArrayList list = new ArrayList(super.getMetadataFields(blockmetadatamodel));

		BlockFieldModel blockfieldmodel = new BlockFieldModel();
		blockfieldmodel.setField("date");
		blockfieldmodel.setTitle(activity.getString(R.string.block_metadata_title_date_task));
		blockfieldmodel.setHint(activity.getString(R.string.block_metadata_hint_date_task));
		blockfieldmodel.setDisplayType(FieldType.DATE);
		blockfieldmodel.setEditable(true);
		replaceField(list, blockfieldmodel);

		BlockFieldModel blockfieldmodel1 = new BlockFieldModel();
		blockfieldmodel1.setField("description");
		blockfieldmodel1.setTitle(activity.getString(R.string.block_metadata_title_description));
		blockfieldmodel1.setHint(activity.getString(R.string.block_metadata_hint_description));
		blockfieldmodel1.setDisplayType(FieldType.MULTI_LINE_TEXT);
		blockfieldmodel1.setEditable(true);
		replaceField(list, blockfieldmodel1);

		return list;
	}
}
