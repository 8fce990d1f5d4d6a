/*
 * Reads a pushed C2DM message once the sync it triggered has finished, and posts the matching
 * notification. The intent and context captured by the constructor are kept until onSuccess runs.
 * The message kind comes from the "_type_" extra or the short "nt" code, and each branch pulls its
 * own extras. Block details are read from the local store first, since the sync has just run, and
 * fall back to names sent in the message when the block is not found. On sync failure the message
 * is dropped after logging.
 */
package com.qualatec.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.util.NotificationHelper;
import com.qualatec.util.NotificationIconTask;

final class C2DMSyncCallback implements SyncListener {
    /**
     * Captured from the broadcast that started the sync; onSuccess reads all message data from
     * intent.
     */
    final C2DMBroadcastReceiver receiver;
    final Intent intent;
    final Context context;

    C2DMSyncCallback(C2DMBroadcastReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void onSuccess() {
        String messageType = intent.getStringExtra("_type_");
        String notificationType = intent.getStringExtra("nt");
        // Three message forms share the same block notification: the two "_type_" values and the
        // "bk" code. A missing uuid extra posts nothing.
        if ("chrome2phone".equals(messageType) || "block2phone".equals(messageType) || "bk".equals(notificationType)) {
            String blockUuid = intent.getStringExtra("uuid");
            if (!TextUtils.isEmpty(blockUuid)) {
                Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, blockUuid);

                Block block = DataProvider.getDbHelper().findByUuid(blockUuid);

                // When the block is not stored locally, the "title" extra is used and the owner is
                // left empty, and the null block is still passed on to the helper.
                String blockName = (block != null) ? block.name : intent.getStringExtra("title");
                String blockOwner = (block != null) ? block.getOwner() : "";
                NotificationHelper.showNotification(context, block, uri, blockName, blockOwner);
            }
        } else if ("fu".equals(notificationType)) {
            String actorUuid = intent.getStringExtra("uu");
            String actorUsername = intent.getStringExtra("un");
            // Both the follower's uuid and username are required. The uuid becomes the
            // PendingIntent request code and is handed to the icon task, while the username fills
            // the text and the refollow intent.
            if (TextUtils.isEmpty(actorUuid) || TextUtils.isEmpty(actorUsername)) {
                return;
            }

            Uri uri = Uri.parse("qualatec://x-callback-url/user?username=" + actorUsername);
            String fullMsg = actorUsername + " is now following you";
            String title = context.getString(R.string.refollow_action);
            Intent followIntent = new Intent("com.springpartners.qualatec.FOLLOW_USER");
            followIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            followIntent.putExtra("username", actorUsername);

            Notification.Builder notificationBuilder = NotificationHelper.buildNotification(context,
                    fullMsg,
                    title,
                    followIntent);
            // Using the follower's uuid hash as request code gives each follower a separate
            // PendingIntent, so tapping one notification refollows the right user. With flags 0, a
            // later message from the same follower reuses the existing PendingIntent.
            PendingIntent followPendingIntent = PendingIntent.getActivity(context, actorUuid.hashCode(), followIntent, 0);
            notificationBuilder.setContentIntent(followPendingIntent);

            notificationBuilder.addAction(R.drawable.ic_alert_arrow,
                    context.getString(R.string.refollow),
                    followPendingIntent);

            // Posting is left to the icon task, which receives the built notification; this branch
            // returns without posting anything itself.
            new NotificationIconTask(actorUsername, notificationBuilder, actorUuid).execute(context);
            return;
        } else if ("fw".equals(notificationType)) {
            String actorUuid = intent.getStringExtra("uu");
            String workbookUuid = intent.getStringExtra("wu");
            // The notebook uuid forms the view link, and the follower's uuid hash is the
            // notification id, so a second notebook follow by the same user replaces the first
            // notification.
            if (TextUtils.isEmpty(actorUuid) || TextUtils.isEmpty(workbookUuid)) {
                return;
            }
            Uri uri = Uri.parse("qualatec://x-callback-url/block?uuid=" + workbookUuid);
            String fullMsg = intent.getStringExtra("un") + " is now following your notebook";

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.ic_alert, fullMsg, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The expanded title is the message, and the second line is the notebook name from
            // "wn".
            notification.setLatestEventInfo(context, fullMsg, intent.getStringExtra("wn"), PendingIntent.getActivity(context, 0, viewIntent, 0));
            nm.notify(actorUuid.hashCode(), notification);
        } else if ("sp".equals(notificationType)) {
            String blockUuid = intent.getStringExtra("bu");
            if (!TextUtils.isEmpty(blockUuid)) {
                Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, blockUuid);

                Block block = DataProvider.getDbHelper().findByUuid(blockUuid);

                // The local block name and type take precedence over the "bn" and "bt" extras. The
                // type's display name is lowercased, so a type shown as "List" reads "... has just
                // sprung your list".
                String blockName = (block != null) ? block.name : intent.getStringExtra("bn");
                String blockType = (block != null) ? block.type.getDisplayName() : intent.getStringExtra("bt");
                String fullMsg = intent.getStringExtra("un") + " has just sprung your " + blockType.toLowerCase();

                // This local shadows the intent field for the rest of the branch, so the
                // PendingIntent below opens the block rather than anything from the push message.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_alert, fullMsg, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                notification.setLatestEventInfo(context, fullMsg, blockName, PendingIntent.getActivity(context, 0, intent, 0));
                // Keyed by the block uuid hash, so further springs of the same block replace this
                // notification.
                nm.notify(blockUuid.hashCode(), notification);
            }
        } else if ("bc".equals(notificationType)) {
            String blockUuid = intent.getStringExtra("bu");
            if (!TextUtils.isEmpty(blockUuid)) {
                Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, blockUuid);

                Block block = DataProvider.getDbHelper().findByUuid(blockUuid);

                String blockName = (block != null) ? block.name : intent.getStringExtra("bn");
                String blockType = (block != null) ? block.type.getDisplayName() : intent.getStringExtra("bt");
                String fullMsg = intent.getStringExtra("un") + " commented on your " + blockType.toLowerCase();

                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_alert, fullMsg, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Comment notifications show the comment text from "tx" as the title and the block
                // name below it; fullMsg is only the ticker text.
                notification.setLatestEventInfo(context, intent.getStringExtra("tx"), blockName, PendingIntent.getActivity(context, 0, viewIntent, 0));
                nm.notify(blockUuid.hashCode(), notification);
            }
        } else if ("oc".equals(notificationType)) {
            String blockUuid = intent.getStringExtra("bu");
            if (!TextUtils.isEmpty(blockUuid)) {
                Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, blockUuid);

                Block block = DataProvider.getDbHelper().findByUuid(blockUuid);

                String blockName = (block != null) ? block.name : intent.getStringExtra("bn");
                String blockType = (block != null) ? block.type.getDisplayName() : intent.getStringExtra("bt");
                // Same layout as "bc", with a fixed ticker message. Both branches use the block
                // uuid hash as id, so a reply notice and a comment notice on the same block
                // replace each other.
                String fullMsg = intent.getStringExtra("un") + " commented on your comment";

                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_alert, fullMsg, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                notification.setLatestEventInfo(context, intent.getStringExtra("tx"), blockName, PendingIntent.getActivity(context, 0, viewIntent, 0));
                nm.notify(blockUuid.hashCode(), notification);
            }
        } else if ("iv".equals(notificationType)) {
            String actorUuid = intent.getStringExtra("uu");
            // Only the inviter's uuid is required; it supplies the notification id, so each
            // inviter has one invitation notice at a time.
            if (TextUtils.isEmpty(actorUuid)) {
                return;
            }

            String actorUsername = intent.getStringExtra("un");

            String notebookName = intent.getStringExtra("wn");
            String note = intent.getStringExtra("tx");
            String fullMsg = actorUsername + " invited you to " + notebookName;

            Uri uri = Uri.parse("qualatec://x-callback-url/user?username=" + actorUsername);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.ic_alert, fullMsg, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The note from "tx" is the title when present; otherwise the title is "You're invited
            // to " plus the notebook name. The second line is the inviter's name, and tapping
            // opens the inviter's user link.
            notification.setLatestEventInfo(context, TextUtils.isEmpty(note) ? "You're invited to " + notebookName : note, actorUsername, PendingIntent.getActivity(context, 0, intent, 0));
            nm.notify(actorUuid.hashCode(), notification);
        } else if ("lk".equals(notificationType)) {
            String blockUuid = intent.getStringExtra("bu");
            if (!TextUtils.isEmpty(blockUuid)) {
                Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, blockUuid);

                Block block = DataProvider.getDbHelper().findByUuid(blockUuid);

                String blockName = (block != null) ? block.name : intent.getStringExtra("bn");
                String blockType = (block != null) ? block.type.getDisplayName() : intent.getStringExtra("bt");
                // Likes and ratings share one message and one notification id per block.
                String fullMsg = intent.getStringExtra("un") + " liked or rated your " + blockType.toLowerCase();

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_alert, fullMsg, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                notification.setLatestEventInfo(context, fullMsg, blockName, PendingIntent.getActivity(context, 0, intent, 0));
                nm.notify(blockUuid.hashCode(), notification);
            }
        } else if ("rm".equals(notificationType)) {
            // Instead of posting a notification, a reminder message re-arms that reminder's alarm.
            String ruuid = intent.getStringExtra("ru");

            if (TextUtils.isEmpty(ruuid)) {
                return;
            }

            //Refresh the Reminder locally
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first drops any alarm already set for this reminder's PendingIntent. The
            // new alarm fires about 100 ms from now with RTC_WAKEUP, so the reminder is handled
            // almost at once even if the device is asleep.
            PendingIntent pendingIntent = ReminderScheduler.buildAlarmIntent(ruuid);
            alarmManager.cancel(pendingIntent);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, pendingIntent);
        } else if ("ca".equals(notificationType)) {
            //Show a message about a newly added block.

            String blockUuid = intent.getStringExtra("bu");
            String notebookUuid = intent.getStringExtra("wu");

            // Both uuids are required, because the link opens the added block within its notebook,
            // as in uuid=B&workbook=N.
            if (TextUtils.isEmpty(blockUuid) || TextUtils.isEmpty(notebookUuid)) {
                return;
            }

            String intentUrl = "qualatec://x-callback-url/block?uuid=" + blockUuid + "&workbook=" + notebookUuid;
            Uri uri = Uri.parse(intentUrl);
            Block block = DataProvider.getDbHelper().findByUuid(blockUuid);

            Block notebook = DataProvider.getDbHelper().findByUuid(notebookUuid);

            // The notebook name comes from the local block before the "wn" extra; the block name
            // is empty when the added block is not stored.
            String notebookName = (notebook != null) ? notebook.name : intent.getStringExtra("wn");

            String actor = intent.getStringExtra("un");
            String fullMsg = actor + " added to " + notebookName;
            String blockName = (block != null) ? block.name : "";

            NotificationHelper.showNotification(context, block, uri, fullMsg, blockName);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        // There is no retry, so the pushed message is never processed.
        Log.e("C2DM", "Error syncing before processing a C2DM broadcast message");
    }
}
