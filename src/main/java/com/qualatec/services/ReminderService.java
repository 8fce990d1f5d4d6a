/*
 * Keeps the platform alarm manager in step with reminder blocks and manages the channel block for
 * this device in the current user's system data. Constructing an instance subscribes to database
 * delete and save events, which cancel or schedule alarms. Scheduling computes the next fire time,
 * then cancels and resets a one-shot broadcast for each reminder, keyed by a URI built from its
 * uuid. A random identifier stored in preferences marks this device's channel, and a disabled
 * channel turns scheduling into cancellation.
 */
package com.qualatec.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Alarm;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.model.User;
import com.qualatec.util.DateUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class ReminderService {
	private static final String LOG_TAG = "ReminderService";

	/**
	 * Both handlers look the block up by the event's "context" id, so a block no longer found is
	 * ignored.
	 */
	public ReminderService()
	{ 
		//subscribe to events that we actively handle
		EventBus.subscribe(new Subscription("spring.db.delete") {
			@Override
			public void receive(Map map) {
				Block block = DataProvider.getDb().getBlock((String) map.get("context"));
				// A plain reminder is cancelled only when it has a next fire date, and a dependent
				// reminder is cancelled in every case; any other block cancels each entry in its
				// "reminders" list.
				if(block != null && (block.type == Type.Reminder && block.getNextFireDate() != null || block.type == Type.DependentReminder)) {
					removeReminder(block.uuid);
				} else if(block != null && block.size("reminders") > 0) { //the block may already be gone, so check it first
					List<Block> blocks = (List<Block>) block.get("reminders");
					for(Block b : blocks) {
						removeReminder(b.uuid);
					}
				}
			}			
		});
		
		EventBus.subscribe(new Subscription("spring.db.saved") {
			@Override
			public void receive(Map map) {
				Block block = DataProvider.getDb().getBlock(((String) map.get("context")));
				if(block != null && (block.type == Type.Reminder && block.getNextFireDate() != null || block.type == Type.DependentReminder)) {
					scheduleReminder(block);
				} else if (block != null && block.size("reminders") > 0) {
					List<Block> reminders = (List<Block>) block.get("reminders");
					for(Block reminder : reminders) {
						scheduleReminder(reminder);
					}
				}
			}			
		});

	}

	/**
	 * Cancelling matches because createAlarmIntent builds an equal intent, with the same data URI,
	 * for the same id.
	 */
	private static void removeReminder(String blockId) 
	{
		AlarmManager mgr = (AlarmManager) QualatecApplication.get().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = createAlarmIntent(blockId);
		mgr.cancel(pendingIntent);
	}

	public static boolean deviceSupportsPush() 
	{
		return android.os.Build.VERSION.SDK_INT >= 8; //allow C2DM on 2.2+ devices only
	}

	/**
	 * When no channel matches this device, one without push is created, committed and synced.
	 */
	public static Block getAndroidChannel(User user) 
	{
		if(user == null || user.getSystemData() == null)
			return null;
		Block channel = findAndroidChannel(user);		
		if(channel == null) 
		{
			channel = createOrReplaceAndroidChannel();
		}
		return channel;
	}

	/**
	 * A channel whose "deviceId" equals this device's identifier wins. If none matches and the
	 * user has exactly one android channel, it is claimed by writing the identifier into it, but
	 * only when it has no deviceId yet; otherwise the result is null.
	 */
	private static Block findAndroidChannel(User user) 
	{
		Collection<Block> channels = user.getSystemData().selectAll("channels", "type", "android");
		String deviceIdentifier = getOrCreateQualatecDeviceIdentifier();
		Block channel = null;
		for(Block c : channels) 
		{
			if(deviceIdentifier.equals(c.get("deviceId")))
			{
				channel = c;
				break;
			}
		}
		if(channel == null && channels.size() == 1) //if there's only one android channel, assign that this is the single device
		{ 
			channel = channels.iterator().next();
			if(channel.get("deviceId") == null) {
				Transaction t = DataProvider.getDb().startTransaction();
				t.set(channel, "deviceId", deviceIdentifier);
				t.commit();
				return channel;
			} else {
				return null;
			}
		}
		return channel;
	}

	/**
	 * The UUID loses its hyphens and is stored under DEVICE_ID, so later calls return the same
	 * value.
	 */
	private static String getOrCreateQualatecDeviceIdentifier() 
	{
		String id = QualatecApplication.get().getStringPreference(DEVICE_ID);
		if(id == null) {
			id = UUID.randomUUID().toString().replaceAll("-","");
			QualatecApplication.get().setStringPreference(DEVICE_ID, id);

		}
		return id;
	}

	/**
	 * Reuses or creates this device's channel, records the registration as its destination with
	 * push enabled, commits, then asks the application to sync.
	 */
	public static Block createOrReplaceAndroidChannel(String registration) {
		//push-enabled channel for the given registration
		
		User user = QualatecApplication.get().getCurrentUser(); 

		Block channel = findAndroidChannel(user);
		Transaction t = DataProvider.getDb().startTransaction();
		if(channel == null) {
			channel = t.create(Type.Channel);
			t.set(channel, "type", "android");
			t.add(user.getSystemData(), "channels", channel);
			t.set(channel, "deviceId", getOrCreateQualatecDeviceIdentifier());
		}

		t.set(channel, "destination", registration);
		t.set(channel, "supportsPush", true);
		t.set(channel, "authenticated", true);
		t.set(channel, "name", getDeviceName());
		t.commit();
		
		QualatecApplication.get().sync();
		return channel;
	}

	/**
	 * An empty manufacturer gives "Android - Device".
	 */
	private static String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String maker;
		if(StringUtils.isEmpty(manufacturer)) {
			maker = "Device";
		}
		else {	
			maker = StringUtils.capitalize(manufacturer);
		}
		String device = "Android - "+ maker; 
		return device;
	}

	/**
	 * Like the registration variant, but clears the destination and sets supportsPush to false.
	 */
	public static Block createOrReplaceAndroidChannel()
	{
		//channel without push

		User user = QualatecApplication.get().getCurrentUser();
		Block channel = findAndroidChannel(user);
		Transaction t = DataProvider.getDb().startTransaction();
		if(channel == null) {
			channel = t.create(Type.Channel);
			t.set(channel, "type", "android");
			t.add(user.getSystemData(), "channels", channel);
			t.set(channel, "deviceId", getOrCreateQualatecDeviceIdentifier());
		}
		
		t.set(channel, "supportsPush", false);
		t.set(channel, "destination", null);
		t.set(channel, "authenticated", true);
		t.set(channel, "name", getDeviceName());
		t.commit();
		
		QualatecApplication.get().sync();
		return channel;
	}

	public static String getC2DMChannelDestination(User user) {
		Block channel = getAndroidChannel(user);
		return channel != null ? (String) channel.getString("destination") : null;
	}

	private static void scheduleDependentReminder(Block reminder) 
	{
		Block owner = (Block) reminder.get("owner");
		if(owner != null && owner.getDate() != null) {
			long nextFireTime = DateUtils.getDependentReminderNextFire(reminder, owner);
			scheduleReminder(nextFireTime, reminder.uuid);
		} else {
			Log.w(LOG_TAG, "Dependent reminder owner is missing or does not have a date, it will not be scheduled");
		}
		
	}

	/**
	 * A plain reminder without a date throws IllegalArgumentException, which recreateAlarms
	 * catches; an inactive one has its alarm cancelled instead.
	 */
	public static void scheduleReminder(Block reminder) {
		if(reminder.isInstanceOf(Type.DependentReminder)) {
			scheduleDependentReminder(reminder);
			return;
		}
		if(reminder.getDate() == null) 
			throw new IllegalArgumentException("The alarm must have a date set on it to be scheduled.");
		
		
		if(!((Alarm)reminder).isActive()) {
			removeReminder(reminder.uuid);
		} else {
			Date nextFire = DateUtils.getNextFire(reminder.getDate(), reminder.getBlock("frequency"));
			scheduleReminder(nextFire.getTime(), reminder.uuid);
		}
		
	}
	
	/**
	 * When a user with system data is present, a disabled channel cancels the alarm; the lookup
	 * may itself create and sync a channel.
	 */
	private static void scheduleReminder(long nextFire, String reminderUuid) {
		boolean disabledChannel = false;
		if(QualatecApplication.get().getCurrentUser() != null && QualatecApplication.get().getCurrentUser().getSystemData() != null) {
			Block androidChannel = getAndroidChannel(QualatecApplication.get().getCurrentUser());
			disabledChannel = androidChannel == null || androidChannel.getBoolean("disabled");
		}
		if(disabledChannel) {
			removeReminder(reminderUuid);
			return;
		}
		if(nextFire < System.currentTimeMillis()) { //the fire time has already passed, drop the alarm
			removeReminder(reminderUuid);
			return;
		}
		
		AlarmManager mgr = (AlarmManager) QualatecApplication.get().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = createAlarmIntent(reminderUuid);
		// Cancelling first drops any earlier alarm for this reminder; RTC_WAKEUP wakes the device
		// at the given wall-clock time.
		mgr.cancel(pendingIntent);
		mgr.set(AlarmManager.RTC_WAKEUP, nextFire , pendingIntent);
	}


	/**
	 * Every intent uses request code 0, so the data URI, the block content URI plus the id, is
	 * what keeps the alarms of different reminders apart.
	 */
	private static PendingIntent createAlarmIntent(String blockId)  
	{
		Context context = QualatecApplication.get().getApplicationContext();
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.putExtra("reminder", blockId);
		intent.setData(Uri.withAppendedPath(Block.CONTENT_URI, blockId));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		return pendingIntent;
	}

	/**
	 * Plays the default sound, clears itself when tapped, and opens the block URI formed from
	 * channelId.
	 */
	public static Notification createReminderNotification(Context context, String subject, Date scheduledFor, String channelId, String message) {
		Notification notification = new Notification(R.drawable.ic_stat_notification, subject, scheduledFor.getTime());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Context appContext = context.getApplicationContext();
		CharSequence contentTitle = subject;
		CharSequence contentText = message;

		Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, channelId);
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
		return notification;
	}

	/**
	 * A null reminder gets a random int; otherwise the block id is narrowed to int.
	 */
	public static int getReminderId(Block reminder) {
		return reminder == null ? new Random().nextInt() : (int) reminder.id;
	}

	/**
	 * A computed time that has already passed is stored as null. Returns false when there is no
	 * date or when a separate nextFireTime block already reports the computed time. Otherwise a
	 * new DateTimeObject is created when the field is missing or shares the "date" block, so the
	 * reminder's own date is not overwritten; then it saves, commits and returns true.
	 */
	public static boolean updateNextFireTime(Alarm reminder) 
	{
		if(reminder.getDate() == null) {
			return false;
		}
		
		Date nextFireTime = DateUtils.getNextFire(reminder.getDate(), reminder.getBlock("frequency"));
		if(nextFireTime.before(new Date())) {
			nextFireTime = null;
		}
		
		Block nextFire = reminder.getBlock("nextFireTime");
		if(nextFire != null && nextFire.getDate("nextFireTime") != null && nextFire != reminder.getBlock("date") && nextFire.getDate("nextFireTime").equals(nextFireTime)) {
			return false;
		} else {
			Transaction t = DataProvider.getDb().startTransaction();
			if(nextFire == null || nextFire == reminder.getBlock("date")) {
				nextFire = t.create(Type.DateTimeObject);
				t.set(reminder, "nextFireTime", nextFire);
			} 
			
			t.set(nextFire, "date", nextFireTime);
			t.save(reminder);
			t.commit();
			
			Log.d(LOG_TAG, "Updated next fire time from to " + nextFireTime);
			return true;
		}
	}

	/**
	 * A reminder without a date is logged and skipped so the rest are still scheduled.
	 */
	public static void recreateAlarms() {
		Collection<Block> reminders = DataProvider.getDb().getBlocks(Type.Reminder, "created desc");
		reminders.addAll(DataProvider.getDb().getBlocks(Type.DependentReminder, "created desc")); 
		if(reminders != null) {
			for(Block reminder : reminders) {
				try {
					scheduleReminder(reminder);
				} catch (IllegalArgumentException e) {
					Log.w(LOG_TAG, "Reminder could not be scheduled: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Preference key for this device's identifier, the same name as the channel field it is
	 * compared with.
	 */
	private static final String DEVICE_ID = "deviceId";

}
