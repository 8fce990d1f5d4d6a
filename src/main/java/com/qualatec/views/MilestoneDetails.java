/*
 * Shows a milestone's subtitle as its date and a comma-separated list of the names of its
 * contacts.
 */
package com.qualatec.views;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

import java.util.List;

public class MilestoneDetails extends BlockDetails {

	public MilestoneDetails(QualatecActivity context, Block block) {
		super(context, block);
		
		String when = block.getSubtitle();
		StringBuilder participants = new StringBuilder();
		try {
			if (block.get("contacts") != null) {
				List<Block> contacts = (List<Block>)block.get("contacts");
				// Null contacts and contacts with empty names are skipped, and the separator goes
				// before every name but the first, so [A, null, empty, B] gives "A, B". A failure
				// while walking the list is logged, and the names gathered so far are still shown.
				for (int i = 0; i < contacts.size(); i++) {
					Block contact = contacts.get(i);
					if (contact != null && !TextUtils.isEmpty(contact.name)) {
						participants.append((participants.length() > 0) ? ", " : "").append(contact.name);
					}
				}
			}
		} catch (Exception e) {
			Log.e("MilestoneDetails", "error constructing contacts list for milestone", e);
		}

		setFormTextValue(R.id.bd_milestone_when_row, R.id.bd_milestone_when, when);
		setFormTextValue(R.id.bd_milestone_participants_row, R.id.bd_milestone_participants, participants.toString());
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_milestone;
	}

}
