package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Alarm;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.receivers.AlarmBroadcastReceiver;
import java.util.Date;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 26: a saved reminder sets an alarm; the alarm posts a notification. */
@RunWith(AppRunner.class)
public class ReminderTest {
    @Rule public ServerRule server = new ServerRule();

    /** The push registration gives this device a channel with reminders on (C2DMBroadcastReceiver). */
    static void registerDevice(QualatecApplication app) {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.qualatec")
                .setPackage("com.qualatec").putExtra("registration_id", "device-1"));
        Steps.idle();
    }

    /** An item with a reminder (as Reminders.addReminder stores it), then set to the given time and on. */
    static Block remind(String title, long at) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block item = t.createItem(ContentType.NOTE);
        t.setProperty(item, "name", title);
        Alarm reminder = (Alarm) t.createItem(ContentType.TASK);
        t.setProperty(reminder, "owner", item);
        Block date = t.createItem(ContentType.DATE_TIME_OBJECT);
        t.setProperty(date, "date", new Date(at + 3600000));
        t.setProperty(reminder, "date", date);
        t.addProperty(item, "reminders", reminder);
        t.flushChanges();
        t.setProperty(date, "date", new Date(at));
        reminder.setEnabled(t, true);
        t.flushChanges();
        return reminder;
    }

    static ShadowAlarmManager.ScheduledAlarm reminderAlarm(Context app) {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && AlarmBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void dueReminderPostsNotification() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        registerDevice(app);
        long at = System.currentTimeMillis() + 60000;
        Block reminder = remind("Call Bob", at);

        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm(app);
        assertEquals(at, alarm.triggerAtTime);
        alarm.operation.send();
        Steps.idle();

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ReminderScheduler.getReminderId(reminder));
        assertEquals("Call Bob", shadowOf(n).getContentTitle());
    }

    @Test
    public void reminderIsNotScheduledWithoutTheDevicesReminderChannel() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        remind("Call Bob", System.currentTimeMillis() + 60000);
        assertNull(reminderAlarm(app));
    }

    @Test
    public void bootRestoresReminderAlarms() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        registerDevice(app);
        Block reminder = remind("Call Bob", System.currentTimeMillis() + 60000);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(ReminderScheduler.buildAlarmIntent(reminder.uuid));
        assertNull(reminderAlarm(app));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.qualatec"));
        Steps.await(() -> reminderAlarm(app) != null);
    }
}
