/*
 * Shows an event block's date, address, repeat rule, note and price in the event layout, working
 * out the address from several possible places before filling the five rows.
 */
package com.qualatec.views;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.Event;

import java.util.List;

public class EventDetails extends BlockDetails {

	public EventDetails(QualatecActivity context, Block block) {
		super(context, block);
		Event event = (Event) block;
		String when = event.getFormattedDueDate();

		String address = "";
		if (block.get("where") != null) {
			address = block.getString("where");
		}
		// Address fallback is used only when where is null or empty and at least one
		// addressReferences entry exists. The first reference supplies the address: its
		// contactInfo text, then its contact's text if that is empty. When the reference has no
		// contactInfo, its own where value is used.
		if (("".equals(address) || address == null) && block.size("addressReferences") > 0) {
			Block addressRef = (Block) ((List<Block>) block.get("addressReferences")).get(0);
			if (addressRef.get("contactInfo") != null) {
				Block contactInfo = (Block) addressRef.get("contactInfo");
				if (contactInfo != null) {
					address = (String) contactInfo.get("text");
				}
				if (address == null || "".equals(address)) {
					address = ((Block) addressRef.get("contact")).getString("text");
				}
			} else {
				address = addressRef.getString("where");
			}
		}

		String s = "";
		if (block.get("frequency") != null) {
			s = ((Block) block.get("frequency")).getString("repeat");
		}
		String note = block.getString("note");

		String price = block.getString("price");

		setFormTextValue(R.id.bd_event_when_row, R.id.bd_event_when, when);
		setFormTextValue(R.id.bd_event_address_row, R.id.bd_event_address, address);
		setFormTextValue(R.id.bd_event_repeats_row, R.id.bd_event_repeats, s);
		setFormTextValue(R.id.bd_event_note_row, R.id.bd_event_note, note);
		setFormTextValue(R.id.bd_event_price_row, R.id.bd_event_price, price);

	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_event;
	}

}
