/*
 * Runs a sync against the server. It first flushes queued local commands and attachments, then
 * pulls blocks down in adaptive batches until the server reports no more, and reports the outcome
 * through a listener and analytics events. While it works it drives a status notification whose
 * first display is delayed 5 s, so short syncs may never show one. When anything was shown or
 * scheduled, a teardown follows 4 s after finishing. The package-private fields (progress, bus,
 * listener, notificationManager, pendingRefresh, notificationShown) are the state shared with the
 * small Runnable helpers that the task posts to the main looper or schedules through the
 * application.
 */
package com.qualatec.async;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.HomeActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.rpc.NotConnectedException;
import com.qualatec.rpc.RpcException;
import com.qualatec.rpc.SyncState;
import com.qualatec.util.collect.AnalyticsEvent;
import com.qualatec.util.events.EventBus;

import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncTask implements Runnable {
  /**
   * Step added to the batch size after each successful batch.
   */
  private static final int MIN_BATCH_SIZE = 5;
  /**
   * Starting batch size, and also the ceiling the growth step is clamped to.
   */
  private static final int INITIAL_BATCH_SIZE = 15;

  /**
   * Percentage last computed by updateProgress, read by the poster helpers when they build their
   * events.
   */
  int progress = 0;
  com.squareup.otto.Bus bus;

  private QualatecApplication app;
  private Activity activity;
  SyncListener listener;

  private Notification notification;
  NotificationManager notificationManager;
  /**
   * Delayed first display of the notification; once scheduled it throttles further refreshes and
   * is cancelled on completion or teardown.
   */
  ScheduledFuture pendingRefresh;

  private PendingIntent contentIntent;
  private int iconRes;
  private String statusText;
  /**
   * Set once the notification has been posted; after that, refreshes update it at once instead of
   * waiting.
   */
  boolean notificationShown;

  private Handler handler;
  private int batchSize = INITIAL_BATCH_SIZE;

  /**
   * Leaves the notification fields null, so updateProgress does nothing for a task built this way.
   */
  public SyncTask(QualatecApplication app, SyncListener listener) {
    this.app = app;
    this.listener = listener;
  }

  public SyncTask(Activity activity, SyncListener listener) {
    this.app = (QualatecApplication) activity.getApplication();
    this.activity = activity;
    this.listener = listener;
    this.bus = app.getBus();
    // Main-looper handler used by updateProgress to post the progress events.
    handler = new Handler(Looper.getMainLooper());
    notificationManager = (NotificationManager) activity.getSystemService(
        Context.NOTIFICATION_SERVICE);
    // Tapping the notification opens HomeActivity.
    contentIntent = PendingIntent.getActivity(activity, 0,
        new Intent(activity, HomeActivity.class), 0);

    notification = new Notification();
    notification.when = System.currentTimeMillis();
    iconRes = R.anim.anim_ic_stat_sync;
    statusText = "Synchronizing with qualatec.com";
    notification.contentView = new RemoteViews(activity.getPackageName(),
        R.layout.sync_progress);
    notification.contentView.setImageViewResource(R.id.sync_image, iconRes);
    // The bar's maximum of 100 matches the percentage computed in updateProgress.
    notification.contentView.setProgressBar(R.id.sync_progress_bar, 100, 0, false);
    notification.contentView.setTextViewText(R.id.sync_text, statusText);
    notification.contentIntent = contentIntent;
  }

  @Override public void run() {
    // Read once up front; when false, this run is treated as the first sync, which shows progress,
    // pauses between large downloads and registers the device at the end.
    boolean initialSyncComplete = app.getBooleanFlag("initialSyncComplete");
    try {
      if (app.isNetworkConnected() && app.isLoggedIn()) {
        if (!initialSyncComplete) refreshNotification(false);

        // Start status
        EventBus.publish("syncStatus",
            new AnalyticsEvent("status", "start"));

        // Bounds the flush loop at 50 passes when the queues keep refilling.
        int numUpdates = 0;
        try {
          // Flush any pending requests
          com.qualatec.daos.SyncState requestQueue;
          com.qualatec.daos.SyncState fileQueue;
          // Each pass reloads both queues from the database and repeats while that pass found
          // entries and the user is still logged in.
          do {
            requestQueue = DataProvider.getDbHelper().loadCommands(0, 1);
            fileQueue = DataProvider.getDbHelper().loadCommands(1, 15);
            if (requestQueue.pending.length() > 0 || fileQueue.pending.length() > 0) {
              statusText = "Sending changes to qualatec.com";
              // The type-1 queue (read 15 at a time) goes to sendCommands and the type-0 queue (1
              // at a time) goes to uploadAttachments; a queue is marked synced only after its send
              // returns.
              app.getDataManager().sendCommands(fileQueue.pending);
              DataProvider.getDbHelper().purgeCommands(fileQueue);
              statusText = "Sending files to qualatec.com";
              app.getDataManager().uploadAttachments(requestQueue.pending);
              DataProvider.getDbHelper().purgeCommands(requestQueue);
            }
            numUpdates++;
          } while ((fileQueue.pending.length() > 0 || requestQueue.pending.length() > 0)
              && app.isLoggedIn() && numUpdates < 50);

          statusText = "Syncing changes from qualatec.com";
          // Resets the batch size so each run's download phase starts at 15.
          batchSize = INITIAL_BATCH_SIZE;
          // Counts consecutive failed batches; a success restores it to 5, so the fifth failure in
          // a row ends the sync.
          int retryCountdown = 5;
          SyncState state;
          int totalSynced = 0;
          do {
            Log.i("SyncProcedure", "Syncing next " + batchSize + " blocks");
            try {
              // The user preview gives the expected total of public plus private blocks for the
              // progress percentage, and it is fetched again for as long as the batches have saved
              // nothing.
              if (totalSynced == 0) {
                UserPreviewModel user;
                try {
                  String resultJson = QualatecApplication.getInstanceLegacy().getDataManager()
                      .getUserPreview(null);
                  user = new UserPreviewModel(new JSONObject(resultJson));
                  app.setTotalSyncItems(user.getPublicBlocks() + user.getPrivateBlocks());
                } catch (JSONException e) {
                  // A malformed preview becomes an RpcException, which the batch handler counts as
                  // a failed attempt.
                  throw new RpcException("Couldn't fetch user preview.");
                }
              }

              state = app.getDataManager().syncDown(batchSize);
              // pageIndex is taken as the number of blocks this batch saved, as the log line
              // reports.
              totalSynced += state.pageIndex;
              Log.i("SyncProcedure", "Saved " + state.pageIndex +
                  " blocks with " + totalSynced + " total");
              // Content observers and widgets are refreshed only while the user is still logged
              // in.
              if (app.isLoggedIn()) {
                app.getContentResolver().notifyChange(Block.CONTENT_URI, null, false);
                app.refreshWidgets();
              }

              if (!initialSyncComplete) {
                refreshNotification(false);
                // During a first sync, once more than 45 blocks are saved, each further batch is
                // followed by a 1.5 s pause; an interrupt during the pause is ignored.
                if (totalSynced > 45) {
                  try {
                    Thread.sleep(1500);
                  } catch (Exception e) {
                    // Silently swallow
                  }
                }
              }
              // Increase batch size to max of 15
              batchSize = Math.min(INITIAL_BATCH_SIZE, batchSize + MIN_BATCH_SIZE);
              // After a success the batch size has grown by 5 toward 15 (5, 10, 15), and the
              // failure count is reset.
              retryCountdown = 5;
            } catch (Exception e) {
              state = null;
              retryCountdown--;
              // Rethrowing leaves the batch loop; the outer handler wraps the error in a
              // SyncException.
              if (retryCountdown == 0) throw e;
              Log.e("SyncProcedure", "Sync batch failed, "+retryCountdown+" remaining.");
              // A failure shrinks the batch by 10 with a floor of 5, so 15 drops straight to 5 and
              // 5 stays 5.
              batchSize = Math.max(5, batchSize - 10);
            }
            // A failed batch leaves state null and is retried
          } while (state == null || state.hasMore && app.isLoggedIn());

          // Device registration happens only at the end of a first sync.
          if (!initialSyncComplete) {
            QualatecApplication.getInstanceLegacy().registerC2dmDevice();
          }

          // A visible notification is switched to the success icon and text; if its delayed first
          // display is still pending, that display is cancelled without interrupting, so a quick
          // sync shows nothing.
          if (notificationShown) {
            iconRes = R.drawable.ic_stat_sync_success;
            statusText = "Synchronization with qualatec.com successful";
            progress = 100;
            refreshNotification(false);
          } else if (pendingRefresh != null) {
            pendingRefresh.cancel(false);
          }

          if (app.isLoggedIn()) {
            app.getContentResolver().notifyChange(Block.CONTENT_URI, null, false);
          }

          // The last-sync time is stored only on this success path.
          app.putLongPreference("lastSync", System.currentTimeMillis());

          EventBus.publish("syncStatus",
              new AnalyticsEvent("status", "complete"));
          if (listener != null) {
            // Listener callbacks are posted to the main looper rather than called from run().
            new Handler(Looper.getMainLooper()).post(new SuccessNotifier(this));
          }

          app.refreshWidgets();
        } catch (Exception e) {
          Log.e("SyncProcedure", "Error running sync", e);
          // Any failure in flushing or downloading shows the failure state at once, bypassing the
          // delay, and reports a SyncException wrapping the cause.
          iconRes = R.drawable.ic_stat_sync_fail;
          statusText = "Error syncing with qualatec.com";
          refreshNotification(true);
          notifyError(new SyncException("Error synchronizing", e));
        }
      } else {
        // When offline or logged out, nothing is sent or fetched; the failure is shown at once and
        // reported as a NotConnectedException.
        statusText = "Qualatec can't synchronize, not connected";
        iconRes = R.drawable.ic_stat_sync_fail;
        refreshNotification(true);
        notifyError(new NotConnectedException());
      }
    } finally {
      // Runs on every exit path, including exceptions, so any shown or scheduled notification gets
      // its delayed teardown.
      scheduleCancel();
    }
  }

  /**
   * Posts the failure to the listener on the main looper when one is set, and publishes the
   * sync_error analytics event in either case.
   */
  private void notifyError(Exception e) {
    if (listener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new ErrorNotifier(this, e));
    }
    EventBus.publish("syncStatus",
        new AnalyticsEvent("status", "sync_error"));
  }

  /**
   * With immediate set, the notification is updated now. Otherwise the call is ignored while a
   * scheduled refresh is pending; when none is pending, the first display is deferred by 5 s and
   * later ones update at once. Example: calls at 0 s and 2 s of a first sync produce a single
   * update at 5 s.
   */
  private void refreshNotification(boolean immediate) {
    if (immediate) {
      updateProgress();
    } else if (pendingRefresh == null || pendingRefresh.isDone()) {
      if (!notificationShown) {
        pendingRefresh = app.scheduleDelayed(new NotificationUpdater(this), 5000);
      } else {
        updateProgress();
      }
    }
  }

  /**
   * Only a task built from an Activity has a notification; otherwise nothing is updated or posted.
   */
  void updateProgress() {
    if (notification != null) {
      notification.icon = iconRes;
      notification.contentView.setImageViewResource(R.id.sync_image, iconRes);

      // Progress is the share of searchable blocks stored locally against the expected total,
      // capped at 100: 30 of 120 gives 25, and 130 of 120 gives 108, capped to 100. With no known
      // total it is 0.
      float totalItems = app.getTotalSyncItems();
      float numBlocks;
      if (totalItems > 0) {
        numBlocks = DataProvider.getDbHelper().countSearchable((String) null);
        progress = Math.min(Math.round(numBlocks / totalItems * 100), 100);
      } else {
        progress = 0;
        numBlocks = 0;
      }

      notification.contentView.setProgressBar(R.id.sync_progress_bar, 100, progress, false);
      notification.contentView.setTextViewText(R.id.sync_text, statusText);
      // Uses id 0, the id SyncCanceller removes.
      notificationManager.notify(0, notification);
      notificationShown = true;
      // A Priority event is posted on every update.
      handler.post(new ProgressPoster(this));

      // A DefaultPriority event follows when 1 to 24 blocks are stored or the count is a multiple
      // of 10, including 0: 12 and 40 qualify, 43 does not.
      if (numBlocks >= 1f && numBlocks < 25f || numBlocks % 10 == 0) {
        handler.post(new FinalProgressPoster(this));
      }
    }
  }

  /**
   * The teardown runs 4 s after the sync ends, leaving the final state visible briefly; it is
   * skipped when nothing was shown or scheduled.
   */
  private void scheduleCancel() {
    if (notificationShown || pendingRefresh != null) {
      app.scheduleDelayed(new SyncCanceller(this), 4000);
    }
  }
}
