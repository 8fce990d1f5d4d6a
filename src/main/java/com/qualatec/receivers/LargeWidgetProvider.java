/*
 * Renders a widget that shows one block at a time from a filtered, sorted block query, with arrow
 * buttons that step through the results. Both onUpdate and the sync broadcast go through
 * updateWidget, which builds a fresh RemoteViews for the large layout, lets populateViews fill it
 * and pushes it to AppWidgetManager. Each arrow sends a broadcast back to this class whose action
 * carries the widget id and whose extra carries the shown position; onReceive moves that position
 * by one, saves it through AbstractBaseWidgetConfigureActivity and redraws. The saved position is
 * only bounded below when written; bindBlockViews bounds it above against the current result
 * count.
 */
package com.qualatec.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.AbstractBaseWidgetConfigureActivity;
import com.qualatec.Checks;
import com.qualatec.ViewIds;
import com.qualatec.LayoutIds;
import com.qualatec.db.BlockCursor;
import com.qualatec.models.items.Block;
import com.qualatec.models.items.ItemType;
import com.qualatec.providers.DataProvider;
import com.qualatec.util.tuples.Pair;
import com.qualatec.util.ImageSpec;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.UriUtils;
import com.qualatec.widget.WidgetImageTask;

public class LargeWidgetProvider extends AbstractBaseWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Matched by prefix because the arrow actions end in "_" plus the widget id.
		if (action.startsWith("com.qualatec.intent.action.PREVIOUS") || action.startsWith("com.qualatec.intent.action.NEXT")) {
			// the widget id is appended to the action after an underscore
			int appWidgetId = Integer.parseInt(action.substring(action.indexOf("_") + 1));
			// The extra holds the position that was on screen when the arrow was bound, not the
			// stored one.
			int position = intent.getIntExtra("position", 0);
			if (action.startsWith("com.qualatec.intent.action.PREVIOUS"))
				position--;
			else if (action.startsWith("com.qualatec.intent.action.NEXT"))
				position++;
			// Only the lower bound is applied here; a NEXT past the last block is pulled back in
			// bindBlockViews, e.g. count 3, shown 2, NEXT stores 3 and the redraw shows 2 again.
			AbstractBaseWidgetConfigureActivity.setWidgetPosition(appWidgetId, position >= 0 ? position : 0);
			updateWidget(context, appWidgetId);
		} else if (action.equals("com.springpartners.qualatec.SYNC_WIDGET")) {
			int[] appWidgetIds;
			// Without the extra, -1 means every instance of this provider class is redrawn.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId == -1) {
				appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
			} else {
				appWidgetIds = new int[] { appWidgetId };
			}
			for (int widgetId : appWidgetIds) {
				updateWidget(context, widgetId);
			}
		}
		// Reached for every action, including the ones handled above.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			updateWidget(context, appWidgetId);
		}
	}

	private void updateWidget(Context context, int appWidgetId) {
		String type = AbstractBaseWidgetConfigureActivity.getWidgetType(appWidgetId);
		if ("SMALL".equals(type) || "LIST".equals(type))
			return;
		// A new RemoteViews on each redraw, so no state from an earlier render carries over.
		final RemoteViews rv = new RemoteViews(context.getApplicationContext().getPackageName(), LayoutIds.widget_large);
		// The base-class overload runs on the views before the block content is bound.
		updateWidget(context, rv, appWidgetId);
		populateViews(context, rv, appWidgetId);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Pushed even when binding failed, with whatever views were set before the exception.
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	/**
	 * Any exception from the query or binding is logged and swallowed so a broadcast never fails
	 * the receiver.
	 */
	private void populateViews(Context context, RemoteViews widgetRv, int appWidgetId) {
		try {
			bindBlockViews(context, widgetRv, appWidgetId);
		} catch (Exception e) {
			Log.e("Qualatec-LargeWidgetProvider", "error updating block view", e);
		}
	}

	private void bindBlockViews(Context context, final RemoteViews widgetRv, int appWidgetId) {
		String notebookUuid = AbstractBaseWidgetConfigureActivity.getWidgetNotebook(appWidgetId);
		String tag = AbstractBaseWidgetConfigureActivity.getTagScope(appWidgetId);
		// A null or valueless type scope yields a null item type for buildQuery.
		ItemType itemType = AbstractBaseWidgetConfigureActivity.getTypeScope(appWidgetId) != null
				&& Checks.hasValue((Object) AbstractBaseWidgetConfigureActivity.getTypeScope(appWidgetId)) ? ItemType.fromName(AbstractBaseWidgetConfigureActivity
				.getTypeScope(appWidgetId)) : null;
		String sortBy = AbstractBaseWidgetConfigureActivity.getSortScope(appWidgetId);
		boolean showFlagged = AbstractBaseWidgetConfigureActivity.isShowFlagged(appWidgetId);
		boolean showCompleted = AbstractBaseWidgetConfigureActivity.isShowCompleted(appWidgetId);
		Pair<String, String[]> q = buildQuery(itemType, sortBy, tag, notebookUuid, showFlagged, showCompleted);
		String selection = q.first;
		String[] selectionArgs = q.second;
		// The configured sort scope is used both in buildQuery and as the query's sort order.
		BlockCursor cursor = DataProvider.getDatabase().queryBlocks(new String[] { "*" }, selection, selectionArgs, sortBy);
		applyAccentColor(widgetRv, ViewIds.widget_large_accent, notebookUuid);
		int position;
		try {
			int count = cursor.getCount();
			position = AbstractBaseWidgetConfigureActivity.getWidgetPosition(appWidgetId);
			// With count 0 this yields -1, which the count check below sends to the empty state.
			if (position >= count)
				position = count - 1;
			// moveToPosition failing also falls through to the empty state.
			if (count > 0 && cursor.moveToPosition(position)) {
				widgetRv.setViewVisibility(ViewIds.widget_large_block, View.VISIBLE);
				widgetRv.setViewVisibility(ViewIds.widget_large_empty, View.GONE);
				Block block = cursor.getBlock();
				Uri uri = UriUtils.forBlock(context, block.id);
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
				viewIntent.putExtra("fromWidget", true);
				if (notebookUuid != null && Checks.hasValue((Object) notebookUuid))
					viewIntent.putExtra("notebookUuid", notebookUuid);
				widgetRv.setOnClickPendingIntent(ViewIds.widget_large_block,
						PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				widgetRv.setTextViewText(ViewIds.title, block.getTitle());
				String subtitle = block.getSubtitle();
				// The subtitle is made invisible rather than gone, so the layout keeps its space.
				if (!block.type.matches(ItemType.SUBTITLE_HIDDEN) && !TextUtils.isEmpty(subtitle)) {
					widgetRv.setViewVisibility(ViewIds.subtitle, View.VISIBLE);
					widgetRv.setTextViewText(ViewIds.subtitle, subtitle);
				} else
					widgetRv.setViewVisibility(ViewIds.subtitle, View.INVISIBLE);
				// 100 dp converted to pixels sets both the placeholder bitmap and the requested
				// image size.
				int size = ColorUtils.dpToPx(context.getResources(), 100.0F);
				new WidgetImageTask(context, block, new ImageSpec(ColorUtils.createPlaceholder(context, block.getPlaceholderKey(), size, size), size, size), widgetRv, ViewIds.image,
						appWidgetId).execute();
				Intent intent = new Intent(context, getClass());
				// The widget id in the action keeps each widget's PendingIntent separate, since
				// extras are ignored when PendingIntents are matched and FLAG_UPDATE_CURRENT would
				// otherwise overwrite another widget's position.
				intent.setAction("com.qualatec.intent.action.PREVIOUS_" + appWidgetId);
				intent.putExtra("position", position);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				widgetRv.setOnClickPendingIntent(ViewIds.widget_arrow_left, pendingIntent);
				intent = new Intent(context, getClass());
				intent.setAction("com.qualatec.intent.action.NEXT_" + appWidgetId);
				intent.putExtra("position", position);
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				widgetRv.setOnClickPendingIntent(ViewIds.widget_arrow_right, pendingIntent);
				// With count 3: position 0 shows only the right arrow, 1 shows both, 2 shows only
				// the left.
				widgetRv.setViewVisibility(ViewIds.widget_arrow_left, count > 0 && position > 0 ? View.VISIBLE : View.INVISIBLE);
				widgetRv.setViewVisibility(ViewIds.widget_arrow_right, count > 0 && position < count - 1 ? View.VISIBLE : View.INVISIBLE);
			} else {
				// Arrows are hidden so no navigation is offered over an empty result.
				widgetRv.setViewVisibility(ViewIds.widget_large_block, View.GONE);
				widgetRv.setViewVisibility(ViewIds.widget_large_empty, View.VISIBLE);
				widgetRv.setViewVisibility(ViewIds.widget_arrow_left, View.INVISIBLE);
				widgetRv.setViewVisibility(ViewIds.widget_arrow_right, View.INVISIBLE);
				widgetRv.setOnClickPendingIntent(ViewIds.widget_large_empty, createMyStuffIntent(context, (String) null, appWidgetId));
				// The text is only replaced when logged out; otherwise the layout's own empty
				// subtitle stays.
				if (!QualatecApplication.getInstance().isLoggedIn())
					widgetRv.setTextViewText(ViewIds.empty_subtitle, "Not logged in. Click here to login.");
			}
		} finally {
			// Closed on every path, including when binding throws.
			cursor.close();
		}
	}

}
