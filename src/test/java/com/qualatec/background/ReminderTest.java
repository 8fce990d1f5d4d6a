/*
 * Covers reminders from the editor to the notification. Helpers register the device for push, open
 * the reminder editor through the item page's options menu, save a reminder at its default time,
 * and pick out of everything the shadow alarm manager holds the alarms that target
 * AlarmBroadcastReceiver. The tests fire those alarms by hand and check the notifications and the
 * screens they open. They also check the cases that must leave no alarm: a cancelled editor, a
 * device without a reminder channel, and a cancelled alarm until boot restores it. PushTest reuses
 * registerDevice, remind and reminderAlarm.
 */
package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupMenu;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.FPVActivity;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.receivers.AlarmBroadcastReceiver;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** A saved reminder sets an alarm; the alarm posts a notification. */
@RunWith(AppRunner.class)
public class ReminderTest {
    @Rule public ServerRule server = new ServerRule();

    /** The push registration gives this device a channel with reminders on (C2DMBroadcastReceiver). */
    static void registerDevice(QualatecApplication app) {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.qualatec")
                .setPackage("com.qualatec").putExtra("registration_id", "device-1"));
        // Idling runs the registration receiver's work before any reminder is saved; the test
        // without this call shows that no alarm gets set without it.
        Steps.idle();
    }

    /** Opens the reminder editor as a person does: item page → options → Reminders; returns the item. */
    static Block openReminderEditor(String title) throws Exception {
        Block item = Steps.item(ContentType.NOTE, title, null, null);
        Activity page = Steps.openItem(item.uuid);
        page.findViewById(R.id.fpv_toolbar_options_menu).performClick();
        // Takes the most recently shown popup, which is the one the click just above opened;
        // calling its listener directly makes the menu choice.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.fpv_options_reminders));
        return item;
    }

    /** An item with a reminder set through the editor at its default ("Tomorrow at 10:00 am"); returns the reminder. */
    static Block remind(String title) throws Exception {
        Block item = openReminderEditor(title);
        // The editor is the latest dialog because openReminderEditor just opened it; pressing set
        // without touching anything keeps the default time.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_button).performClick();
        Steps.idle();
        // Reads the reminder back from the local database as the item's first reminders entry;
        // each item here gets only one reminder, so index 0 is that reminder.
        return (Block) DataProvider.getDbHelper().findByUuid(item.uuid).getBlocks("reminders").get(0);
    }

    static List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms(Context app) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms without a pending intent are skipped, and the saved intent's component class
            // marks the reminder alarms, so the sync alarm and other alarms in the same manager
            // are left out.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && AlarmBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    static ShadowAlarmManager.ScheduledAlarm reminderAlarm(Context app) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = reminderAlarms(app);
        // Returns null instead of throwing when no reminder alarm exists; the negative tests
        // assert this and the await loops poll for it.
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    @Test
    public void remindersSetOnItemsPostNotificationsThatOpenTheItems() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        registerDevice(app);
        // Computes the editor's default time: the next calendar day at 10:00 in the device's time
        // zone, as epoch milliseconds; a run on the 3rd expects the 4th at 10:00 local time.
        long tomorrowAtTen = LocalDate.now().plusDays(1).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Block> reminders = List.of(remind("Call Bob"), remind("Book dentist"));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = reminderAlarms(app);
        // Exactly two alarms, one for each remind call, so each reminder has its own alarm and
        // neither replaced the other.
        assertEquals(2, alarms.size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(tomorrowAtTen, alarm.triggerAtTime);
            // Sending each operation stands in for the system firing the alarm; the idle below
            // lets the receiver post both notifications.
            alarm.operation.send();
        }
        Steps.idle();

        for (Block reminder : reminders) {
            String name = reminder.getBlock("owner").name;
            Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(ReminderScheduler.getReminderId(reminder));
            assertEquals(name, shadowOf(n).getContentTitle());
            // Launching the notification's saved content intent shows what a tap opens: the item
            // page showing the item's name.
            Activity opened = AppHost.launch(shadowOf(n.contentIntent).getSavedIntent());
            assertEquals(FPVActivity.class, opened.getClass());
            assertTrue(AppHost.visibleTexts(opened).contains(name));
        }
    }

    @Test
    public void cancelledEditorLeavesNoReminderAndNoAlarm() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        registerDevice(app);
        Block item = openReminderEditor("Call Bob");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        Steps.idle();
        // Cancel must leave the item with no reminder entries in the database at all.
        assertEquals(0, DataProvider.getDbHelper().findByUuid(item.uuid).sizeOf("reminders"));
        assertNull(reminderAlarm(app));
    }

    @Test
    public void reminderIsNotScheduledWithoutTheDevicesReminderChannel() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        remind("Call Bob");
        // registerDevice is left out on purpose: without the device registration, saving a
        // reminder schedules no alarm.
        assertNull(reminderAlarm(app));
    }

    @Test
    public void bootRestoresReminderAlarms() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        registerDevice(app);
        Block reminder = remind("Call Bob");
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(ReminderScheduler.buildAlarmIntent(reminder.uuid));
        assertNull(reminderAlarm(app));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.qualatec"));
        // The boot broadcast is handled asynchronously, so the test polls until the alarm is back
        // instead of asserting at once.
        Steps.await(() -> reminderAlarm(app) != null);
    }
}
