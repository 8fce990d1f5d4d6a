/*
 * Turns a fired reminder alarm into a status-bar notification. onReceive reads the reminder uuid
 * from the intent and loads that block. It then takes the reminder's owner block as the subject,
 * or the reminder itself when there is no owner. The title is the owner's name, and the body joins
 * a start or due phrase with the reminder's notes. Tapping the notification opens the owner's
 * content URI, and the reminder is handed back to ReminderScheduler once the notification is
 * posted.
 */
package com.qualatec.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.StringUtils;

import java.util.Date;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AlarmBroadcastReceiver", "Received alarm broadcast");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String reminderUuid = intent.getStringExtra("reminder");

        // A reminder that is not found ends the broadcast with no notification and nothing
        // rescheduled.
        Block reminderObj = DataProvider.getDbHelper().findByUuid(reminderUuid);
        if (reminderObj == null) {
            Log.e("AlarmBroadcastReceiver", "Received an alarm with a null owner on the Reminder object.");
            return;
        }

        // Display a notification to the user based on instance data (event or due date)
        Block owner = reminderObj.getBlock("owner");
        if (owner == null) {
            owner = reminderObj; // in case the owner property is no longer present
       }
        String line1 = null;

        // Only events, and lists with a due date, get a first line; any other owner leaves line1
        // null, so the body is the notes alone. Lists always pass true, so their due date is
        // formatted as all-day.
        if (owner.hasType(ContentType.EVENT)) {
            line1 = "Starts "
                    + DateFormatter.formatRelativeDate(owner.getCreatedDate(), owner.getFlag("allDay"));
        } else if (owner.hasType(ContentType.BASIC_LIST)
                && owner.getFlag("hasDueDate")) {
            line1 = "Due "
                    + DateFormatter.formatRelativeDate(owner.getCreatedDate(), true);
        }

        String title = StringUtils.truncate(owner.name, 25);
        String line2 = reminderObj.getString("notes");
        if (!StringUtils.isBlank(line2)) {
            line2 = StringUtils.truncate(line2, 50);
        }

        // The " - " separator is added only when both parts exist: line1 "Due X" with notes "Call
        // back" gives "Due X - Call back", no notes gives just "Due X", and neither part gives an
        // empty text.
        StringBuilder fullDetails = new StringBuilder();
        if (!StringUtils.isBlank(line1)) {
            fullDetails.append(line1);
        }

        if (!StringUtils.isBlank(line2)) {
            if (fullDetails.length() > 0) {
                fullDetails.append(" - ");
            }
            fullDetails.append(line2);
        }

        long now = (new Date()).getTime();
        String ownerRepresentation = owner.uuid;

        Notification notification = new Notification(R.drawable.ic_stat_notification, title, now);
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Context contextToUse = context.getApplicationContext();

        Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, ownerRepresentation);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);

        notification.setLatestEventInfo(contextToUse, title, fullDetails.toString(), pendingIntent);

        // The id comes from the reminder, so a second firing of the same reminder replaces its
        // earlier notification instead of stacking.
        nm.notify(ReminderScheduler.getReminderId(reminderObj), notification);

        ReminderScheduler.scheduleReminder(reminderObj);
    }
}
