/*
 * Turns reminder blocks into AlarmManager alarms that fire AlarmBroadcastReceiver.
 * scheduleReminder decides the fire time, and setAlarm checks the device's Android channel and the
 * clock. buildAlarmIntent makes the single intent per reminder that both setting and cancelling
 * use. Creating an instance subscribes save and delete listeners, which call back into the static
 * methods. findAndroidChannel and registerAndroidChannel maintain the user's channel record for
 * this device.
 */
package com.qualatec.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.BlockRef;
import com.qualatec.models.block.Alarm;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.receivers.AlarmBroadcastReceiver;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.StringUtils;
import com.qualatec.util.events.EventBus;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Schedules reminder alarms and keeps them up to date when blocks are saved or deleted.
 */
public final class ReminderScheduler {
	
	public ReminderScheduler() {
		// The listeners are not kept, so they stay subscribed, and each new instance adds another
		// pair.
		EventBus.subscribe(new DeleteListener(this, "spring.db.delete"));

		EventBus.subscribe(new SaveListener(this, "spring.db.saved"));
	}
	
	static void cancelReminder(String blockId) {
		final Context context = QualatecApplication.getInstanceLegacy().getApplicationContext();
		// Cancelling works because buildAlarmIntent rebuilds an equal intent for the same id.
		final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(buildAlarmIntent(blockId));
	}
	
	/** returns the destination of the user's Android channel for this device */
	public static String getChannelDestination(BlockRef userRef) {
		final Block channel = findAndroidChannel(userRef);
		return channel != null ? channel.getString("destination") : null;
	}
	
	/** schedules the alarm for the given reminder, or cancels it when it should not fire */
	public static void scheduleReminder(Block item) {
		// A concert base fires relative to its owner, which may be stored as a Block or as a uuid
		// to look up. Everything else is treated as an Alarm keyed on its own created date.
		if (item.hasType(ContentType.CONCERT_BASE)) {
			Block owner = null;
			Object ownerObject = item.getProperty("owner");
			if (ownerObject instanceof Block) {
				owner = (Block) ownerObject;
			} else if (ownerObject != null) {
				owner = DataProvider.getDbHelper().findByUuid(ownerObject.toString());
			}
			
			if (owner != null && owner.getCreatedDate() != null) {
				final long concertReminderTime = DateFormatter.getReminderTime(item, owner);
				setAlarm(concertReminderTime, item.uuid);				
			} else {
				Log.w("ReminderService", "Dependent reminder owner is missing or does not have a date, it will not be scheduled");
			}
		} else {
			// This only logs and the method goes on; the null date is handled after the due check.
			if (item.getCreatedDate() == null) {
				Log.e("ReminderService", "The alarm must have a date set on it to be scheduled.");
			}
	
			// A reminder that is not due loses any pending alarm.
			if(!((Alarm)item).isDue()) {
				cancelReminder(item.uuid);
				return;
			}
	
			final Date createdDate = item.getCreatedDate();
			if (createdDate == null) {
				Log.e("ReminderService", "Reminder with null date: name " + item.name + " uuid " + item.getId());
				return;
			}
			// The next fire time comes from the created date and the "frequency" block. setAlarm
			// then applies the channel and past-time checks.
			final Date reminderDate = DateFormatter.nextOccurrence(createdDate, item.getBlock("frequency"));
			setAlarm(reminderDate.getTime(), item.uuid);
		}
	}
	
	private static void setAlarm(long time, String blockId) {
		// The channel check runs only when a user block exists; without one, the alarm is set on
		// time alone. If the device has no channel, or its reminders flag is off, the alarm is
		// cancelled instead.
		if (QualatecApplication.getInstanceLegacy().getUserBlock() != null) {
			final Block localChannel = findAndroidChannel(QualatecApplication.getInstanceLegacy().getCurrentUser());
			if(localChannel == null || !localChannel.getFlag("/channel/notifications/reminders")) {
				cancelReminder(blockId);
				return;
			}
		}

		// A time already past cancels the alarm rather than firing it at once.
		if (time < System.currentTimeMillis()) {
			cancelReminder(blockId);
		} else {
			final AlarmManager am = (AlarmManager)QualatecApplication.getInstanceLegacy().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent p = buildAlarmIntent(blockId);
			// Cancelling and then setting replaces any earlier alarm for this reminder.
			am.cancel(p);
			am.set(AlarmManager.RTC_WAKEUP, time, p);
		}
	}
	
	/** creates a pendingIntent from an alarm */
	public static PendingIntent buildAlarmIntent(String reminderId) {
		final Context context = QualatecApplication.getInstanceLegacy().getApplicationContext();
		final Intent queryIntent = new Intent(context, AlarmBroadcastReceiver.class);
		// PendingIntent equality ignores extras but includes the data URI. The per-reminder URI
		// therefore keeps alarms separate, even though every one uses request code 0.
		queryIntent.putExtra("reminder", reminderId);
		queryIntent.setData(Uri.withAppendedPath(Block.CONTENT_URI, reminderId));
		// FLAG_ONE_SHOT lets the pending intent be sent only once.
		return PendingIntent.getBroadcast(context, 0, queryIntent, PendingIntent.FLAG_ONE_SHOT);
	}
	
	public static int getReminderId(Block item) {
		// A null item gets a random id; otherwise localId is cast to int, which keeps only its low
		// 32 bits.
		return item == null ? new Random().nextInt() : (int)item.localId;
	}
	
	public static void rescheduleAll() {
		// Tasks and concert bases are gathered into one list, each group newest created first.
		// Every block is rescheduled, which also cancels alarms that should no longer fire.
		List<Block> alarms = DataProvider.getDbHelper().listObjects(ContentType.TASK, "created desc");
		alarms.addAll(DataProvider.getDbHelper().listObjects(ContentType.CONCERT_BASE, "created desc"));
		if (alarms != null) {
			for (Block block : alarms) {
				scheduleReminder(block);
			}
		}
	}
	
	/** returns the Android channel of the given user for this device; null if not present */
	public static Block findAndroidChannel(BlockRef user) {
		Block androidChannel = null;
		if(user == null) {
			Log.e("ReminderService", "Find android channel for null user");
		} else {
			// Clearing the cached block forces getBlock to resolve the user again, so the channel
			// list is current.
			user.resolvedBlock = null;//clear the cached block so it is resolved again
			final Block userModel = user.getBlock();
			if (userModel == null) {
				Log.e("ReminderService", "Find android channel without system data for user");
			} else {
				final Collection<Block> androidChannels = userModel.findMatching("channels", "type", "android");
				if (androidChannels != null) {
					final String deviceUUID = QualatecApplication.getAppDeviceId();
					for (Block channel : androidChannels) {
						// deviceUUID is the receiver, so a channel with no deviceId never matches
						// here.
						if(deviceUUID.equals(channel.getProperty("deviceId"))) {
							return channel;
						}
					}
					// a single channel without a device id is claimed for this device
					if(androidChannels.size() == 1) {
						final Block singleBlock = androidChannels.iterator().next();
						if(singleBlock.getProperty("deviceId") == null) {
							androidChannel = singleBlock;
							// The claim is written at once so that later lookups match on the
							// device id. With two or more unmatched channels, nothing is claimed
							// and the result is null.
							final Transaction transaction = DataProvider.getDbHelper().createAdapter();
							transaction.setProperty(androidChannel, "deviceId", deviceUUID);
							transaction.flushChanges();
						}
					}
					
				} else {
					Log.e("ReminderService", "Find android channel with null channels");
				}
			}
		}
		// Reached only when no channel matched; this holds the claimed channel or null.
		return androidChannel;
	}
	
	/** will register Android channel specific attributes and create the channel if not there already and associated the device deviceId */
	public static void registerAndroidChannel() {
		BlockRef blockRef = QualatecApplication.getInstanceLegacy().getCurrentUser();
		if(blockRef != null) {
			// This lookup may claim an existing channel as a side effect before the update below.
			final Block androidChannel = findAndroidChannel(blockRef);
			final Transaction transaction = DataProvider.getDbHelper().createAdapter();
			
			final Block androidChannelU;
			if(androidChannel != null) {
				androidChannelU = androidChannel;
			} else {
				// A new channel is created in the same transaction and added to the user's
				// "channels" with this device's id.
				androidChannelU = transaction.createItem(ContentType.CHANNEL);
				transaction.setProperty(androidChannelU, "type", "android");
				transaction.addProperty(blockRef.getBlock(), "channels", androidChannelU);
				transaction.setProperty(androidChannelU, "deviceId", QualatecApplication.getAppDeviceId());
			}

			// Every call resets these fields. Only reminder notifications are on, push is off and
			// destination is cleared, replacing any values set on the channel before.
			transaction.setProperty(androidChannelU, "authenticated", true);
			transaction.setProperty(androidChannelU, "name", getDeviceName());
			transaction.setProperty(androidChannelU, "/channel/notifications/reminders", true);
			transaction.setProperty(androidChannelU, "destination", null);
			transaction.setProperty(androidChannelU, "supportsPush", false);

			transaction.setProperty(androidChannelU, "/channel/notifications/block_to_phone", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/new_followers", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/new_notebook_followers", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/springs", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/owned_block_comments", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/others_block_comments", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/invitations", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/collab_adds", false);
			transaction.setProperty(androidChannelU, "/channel/notifications/likes", false);

			// One flush writes the creation and all property changes together.
			transaction.flushChanges();
		}
	}

	/** returns a display name for this device */
	public static String getDeviceName() {
		String deviceName = Build.MANUFACTURER;
		// A blank manufacturer gives "Android - Device".
		deviceName = "Android - " + (!StringUtils.isBlank(deviceName) ? StringUtils.capitalize(deviceName) : "Device");
		return deviceName;
	}
}
