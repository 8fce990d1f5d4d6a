/*
 * Handles save events the same way DeleteListener handles deletes. The saved block is looked up by
 * the event's "context" uuid. It is scheduled itself when it is a task with a modified date or a
 * concert base; otherwise each of its reminders is scheduled.
 */
package com.qualatec.alarms;

import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.events.Subscription;

import java.util.List;
import java.util.Map;

/*package*/final class SaveListener extends Subscription {

	final ReminderScheduler scheduler;
	
	SaveListener(ReminderScheduler scheduler, String key) {
		super(key);
		this.scheduler = scheduler;
	}

	@Override
	public final void onReceive(Map data) {
		final Block block = DataProvider.getDbHelper().findByUuid((String)data.get("context"));
		
		// The first case returns, so a qualifying block's own reminders list is never walked.
		if(block != null && (block.type == ContentType.TASK && block.getModifiedDate() != null || block.type == ContentType.CONCERT_BASE)) {
			ReminderScheduler.scheduleReminder(block);
			return;
		}

		if(block != null && block.sizeOf("reminders") > 0) {
			for (Block reminder : (List<Block>)block.getBlocks("reminders")) {
				ReminderScheduler.scheduleReminder(reminder);
			}
			return;
		}
	}
}
