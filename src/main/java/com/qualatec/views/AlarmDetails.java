/*
 * Fills the alarm detail layout from a reminder block. The subtitle goes into either the "when"
 * row or the "next" row, and channel names are joined into the "to" row. The repeat setting, notes
 * and enabled flag are shown too, and setFormTextValue hides any row whose value is null or empty.
 */
package com.qualatec.views;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

import java.util.List;

public class AlarmDetails extends BlockDetails {

	@SuppressWarnings("unchecked")
	public AlarmDetails(QualatecActivity context, Block block) {
		super(context, block);
        
		String when = block.getSubtitle();
		String next = null;
		// An enabled alarm that repeats and has a next fire time shows its subtitle as the next
		// occurrence, and nulling when hides the when row, so the subtitle appears in only one of
		// the two rows.
		if (block.getBoolean("enabled") && block.get("frequency") != null &&
				!"Never".equals(((Block) block.get("frequency")).get("repeat")) &&
				block.get("nextFireTime") != null) {			
			
			next = block.getSubtitle();
			when = null;
		} 
		
		String to = null;
		List<Block> channels = (List<Block>)block.get("channels");
		if (channels != null && !channels.isEmpty()) {			
			to = "";
			for(int i = 0; i < channels.size(); i++) {
				Block channel = channels.get(i);
				if (channel != null) {
					// The separator depends on the index, so channels A and B give "A, B"; if
					// every entry is null, to stays "" and the row is hidden.
					to = to + (i > 0 ? ", " : "") + channel.name;
				}
			}
		}
		
        
		// With no frequency block this is "", which hides the repeats row; enabled is a Boolean,
		// so it takes the Object overload and shows as "true" or "false".
		String s = (block.get("frequency") != null ? ((Block) block.get("frequency")).getString("repeat") : "");		
		String message = block.getString("notes");
		boolean enabled = block.getBoolean("enabled");
		
        setFormTextValue(R.id.bd_alarm_when_row, R.id.bd_alarm_when, when);
        setFormTextValue(R.id.bd_alarm_next_row, R.id.bd_alarm_next, next); 
        setFormTextValue(R.id.bd_alarm_to_row, R.id.bd_alarm_to, to);
        setFormTextValue(R.id.bd_alarm_repeats_row, R.id.bd_alarm_repeats, s);
        setFormTextValue(R.id.bd_alarm_message_row, R.id.bd_alarm_message, message);
        setFormTextValue(R.id.bd_alarm_enabled_row, R.id.bd_alarm_enabled, enabled);
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_alarm;
	}
}
