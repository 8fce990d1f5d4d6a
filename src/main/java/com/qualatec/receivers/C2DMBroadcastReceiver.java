/*
 * Handles C2DM broadcasts, both registration results and pushed messages. A registration result
 * either asks ReminderScheduler to register again, or records the new registration id on the
 * current user's android channel block and in shared preferences. Every registration message then
 * ends by rescheduling all reminders. A pushed message only starts a sync; C2DMSyncCallback reads
 * the message after the sync succeeds, so it can find blocks the message refers to.
 */
package com.qualatec.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.BlockRef;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

public class C2DMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            Log.d("C2DM", "Received a registration message");
            String newDestination = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");

            // An error and an unregistered notice both lead to another registration attempt. The
            // error is checked first, so a registration id arriving in the same intent is then
            // ignored.
            if (error != null) {
                ReminderScheduler.registerAndroidChannel();
            } else if (unregistered != null) {
                ReminderScheduler.registerAndroidChannel();
            } else if (newDestination != null) {
                BlockRef currentUserRef = QualatecApplication.getInstanceLegacy().getCurrentUser();
                // With no logged-in user the channel block is skipped, but the registration id is
                // still saved to preferences below.
                if (currentUserRef != null) {
                    Block androidChannel = ReminderScheduler.findAndroidChannel(currentUserRef);

                    Transaction transaction = DataProvider.getDbHelper().createAdapter();

                    // Type, user link and device id are written only when a channel is created; an
                    // existing channel keeps its own values. The fields after this block are
                    // rewritten on every registration, which turns all the listed notification
                    // kinds back on.
                    if (androidChannel == null) {
                        //generate a new android channel linked to the current user
                        androidChannel = transaction.createItem(ContentType.CHANNEL);
                        transaction.setProperty(androidChannel, "type", "android");
                        transaction.addProperty(currentUserRef.getBlock(), "channels", androidChannel);
                        transaction.setProperty(androidChannel, "deviceId", QualatecApplication.getAppDeviceId());
                    }

                    transaction.setProperty(androidChannel, "authenticated", Boolean.TRUE);
                    transaction.setProperty(androidChannel, "name", ReminderScheduler.getDeviceName());
                    transaction.setProperty(androidChannel, "/channel/notifications/reminders", Boolean.valueOf(true));
                    transaction.setProperty(androidChannel, "destination", newDestination);
                    transaction.setProperty(androidChannel, "supportsPush", Boolean.TRUE);
                    transaction.setProperty(androidChannel, "/channel/notifications/block_to_phone", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/new_followers", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/new_notebook_followers", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/springs", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/owned_block_comments", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/others_block_comments", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/invitations", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/collab_adds", true);
                    transaction.setProperty(androidChannel, "/channel/notifications/likes", true);

                    // All the writes above are made through this one transaction and flushed
                    // together here.
                    transaction.flushChanges();
                }

                SharedPreferences.Editor editor = QualatecApplication.getInstanceLegacy().getPreferences().edit();
                editor.putString("c2dmDeviceId", newDestination);
                editor.commit();
            }

            // Runs for every registration message, whatever its outcome.
            ReminderScheduler.rescheduleAll();
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            // Sync first so that the blocks referenced by the message are available locally
            QualatecApplication.getInstanceLegacy().startSync(new C2DMSyncCallback(this, intent, context));
        }
    }
}
