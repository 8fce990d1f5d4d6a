/*
 * Reacts to database delete events by cancelling alarms. The event's "context" uuid is looked up.
 * A task with a modified date, or a concert base, has its own alarm cancelled; any other block has
 * each of its reminders cancelled.
 */
package com.qualatec.alarms;

import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.events.Subscription;

import java.util.List;
import java.util.Map;

/*package*/final class DeleteListener extends Subscription {

	final ReminderScheduler scheduler;
	
	DeleteListener(ReminderScheduler scheduler, String key) {
		super(key);
		this.scheduler = scheduler;
	}

	@Override
	public final void onReceive(Map data) {
		
		final Block block = DataProvider.getDbHelper().findByUuid((String)data.get("context"));

		// && binds tighter than ||, so a concert base qualifies with or without a modified date. A
		// null block does nothing.
		if(block != null && (block.type == ContentType.TASK && block.getModifiedDate() != null || block.type == ContentType.CONCERT_BASE)) {
			ReminderScheduler.cancelReminder(block.uuid);
		} else if(block != null && block.sizeOf("reminders") > 0) {
			for (Block reminder : (List<Block>)block.getProperty("reminders")) {
				ReminderScheduler.cancelReminder(reminder.uuid);
			}
		}
	}
}
