/*
 * Presents a checklist block by handing BaseCheckListDetails the block's items field and the
 * CheckListItem type for its entries.
 */
package com.qualatec.views;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.Type;

public class CheckListDetails extends BaseCheckListDetails {

	public CheckListDetails(QualatecActivity context, Block block) {
		super(context, block, "items", Type.CheckListItem);
	}

}
