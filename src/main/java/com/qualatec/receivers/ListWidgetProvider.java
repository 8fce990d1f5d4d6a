/*
 * Renders a widget that lists up to five blocks from a filtered, sorted block query, with arrows
 * that page through the results. Each slot uses numbered views (block1 to block5 with matching
 * title, subtitle and image views) found by name through getViewId. onUpdate and the sync
 * broadcast redraw through updateWidget into a fresh RemoteViews, and bindListViews fills the
 * header, the settings button and the slots. The arrow broadcasts carry the widget id in their
 * action and the last shown position in an extra; onReceive turns that into the start of the
 * previous or next page, saves it through AbstractBaseWidgetConfigureActivity and redraws.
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
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.Checks;
import com.qualatec.ViewIds;
import com.qualatec.LayoutIds;
import com.qualatec.db.BlockCursor;
import com.qualatec.models.items.Block;
import com.qualatec.models.items.ItemType;
import com.qualatec.MiscResIds;
import com.qualatec.providers.DataProvider;
import com.qualatec.util.tuples.Pair;
import com.qualatec.util.ImageSpec;
import com.qualatec.util.IntentUtils;
import com.qualatec.util.ResourceLookup;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.UriUtils;
import com.qualatec.widget.WidgetImageTask;

public class ListWidgetProvider extends AbstractBaseWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.startsWith("com.qualatec.intent.action.PREVIOUS") || action.startsWith("com.qualatec.intent.action.NEXT")) {
			// the widget id is appended to the action after an underscore
			int appWidgetId = Integer.parseInt(action.substring(action.indexOf("_") + 1));
			// the stored position is the last shown block of the page
			int position = intent.getIntExtra("position", 0);
			// Example: a page showing positions 5 to 9 stores 9; PREVIOUS gives 0 and NEXT gives
			// 10. Subtracting 9 reaches the previous page's start only when the current page was
			// full.
			if (action.startsWith("com.qualatec.intent.action.PREVIOUS"))
				position -= 9;
			else if (action.startsWith("com.qualatec.intent.action.NEXT"))
				position += 1;
			// Only clamped below; a start past the end is handled in bindListViews.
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
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Bind list items
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			updateWidget(context, appWidgetId);
		}

	}

	private void updateWidget(Context context, int appWidgetId) {
		String type = AbstractBaseWidgetConfigureActivity.getWidgetType(appWidgetId);
		// Widgets configured as another type are left to their own provider.
		if ("LARGE".equals(type) || "SMALL".equals(type))
			return;
		final RemoteViews rv = new RemoteViews(context.getApplicationContext().getPackageName(), LayoutIds.widget_list);
		// Unlike the large and small providers, no base-class update runs on these views.
		populateViews(context, rv, appWidgetId);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	/**
	 * Any exception is logged and swallowed, and the partially filled views are still pushed.
	 */
	private void populateViews(Context context, RemoteViews widgetRv, int appWidgetId) {
		try {
			bindListViews(context, widgetRv, appWidgetId);
		} catch (Exception e) {
			Log.e("Qualatec-ListWidgetProvider", "error updating block list view", e);
		}
	}

	// resolves view ids such as "block1" or "title3" by field name
	private int getViewId(String viewName, int it) {
		String id = viewName + it;
		return ResourceLookup.getInt(ViewIds.class, id);
	}

	private void bindListViews(Context context, final RemoteViews widgetRv, int appWidgetId) {
		// The My Stuff intent is built first because the title, and the empty state below, both
		// open it.
		Intent showAndroidInboxIntent = IntentUtils.fromResource(context, MiscResIds.activity_my_stuff);
		Intent showMyStuffIntent = MyStuffActivity.prepareIntent(showAndroidInboxIntent, null, "widget", false, false);
		String notebookUuid = AbstractBaseWidgetConfigureActivity.getWidgetNotebook(appWidgetId);
		if (notebookUuid != null && Checks.hasValue((Object) notebookUuid))
			showMyStuffIntent.putExtra("notebookUuid", notebookUuid);
		showMyStuffIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Request code is the widget id so each widget keeps its own PendingIntent; extras alone
		// would not tell them apart.
		PendingIntent myStuffPendingIntent = PendingIntent.getActivity(context, appWidgetId, showMyStuffIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Bind name Listing
		widgetRv.setTextViewText(ViewIds.widget_list_view_title_text, AbstractBaseWidgetConfigureActivity.getWidgetName(appWidgetId));
		// Bind title to open My Stuff
		widgetRv.setOnClickPendingIntent(ViewIds.widget_list_view_title_text, myStuffPendingIntent);
		// Settings button
		Intent configureIntent = IntentUtils.fromResource(context, MiscResIds.activity_list_widget_configure);
		configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The flag tells the configure activity it is editing an existing widget.
		configureIntent.putExtra("INTENT_EXTRA_RECONFIG", true);
		PendingIntent pendingConfigureIntent = PendingIntent.getActivity(context, appWidgetId, configureIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		widgetRv.setOnClickPendingIntent(ViewIds.list_settings, pendingConfigureIntent);
		// Hidden up front and shown again only if a slot finds no block.
		widgetRv.setViewVisibility(ViewIds.widget_list_empty, View.GONE);
		String tag = AbstractBaseWidgetConfigureActivity.getTagScope(appWidgetId);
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
		applyAccentColor(widgetRv, ViewIds.widget_list_accent, notebookUuid);
		int i;
		try {
			int count = cursor.getCount();
			int position = AbstractBaseWidgetConfigureActivity.getWidgetPosition(appWidgetId);
			// Example: count 7 and stored 10 gives 2, showing positions 2 to 6; count 0 gives -1.
			if (position >= count)
				position = count > 0 ? Math.max(count - 5, 0) : -1;
			// Fills slots 1 to 5 from consecutive cursor positions, stopping early when the
			// results run out.
			for (i = 1; position < count && i <= 5; i++) {
				if (count > 0 && cursor.moveToPosition(position)) {
					widgetRv.setViewVisibility(getViewId("block", i), View.VISIBLE);
					Block block = cursor.getBlock();
					Uri uri = UriUtils.forBlock(context, block.id);
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
					viewIntent.putExtra("fromWidget", true);
					if (Checks.hasValue((Object) notebookUuid))
						viewIntent.putExtra("notebookUuid", notebookUuid);
					// Request code 0 is shared, but each block's distinct data URI keeps these
					// PendingIntents apart.
					widgetRv.setOnClickPendingIntent(getViewId("block", i),
							PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT));
					widgetRv.setTextViewText(getViewId("title", i), block.getTitle());
					String subtitle = block.getSubtitle();
					if (!block.type.matches(ItemType.SUBTITLE_HIDDEN) && !TextUtils.isEmpty(subtitle)) {
						widgetRv.setViewVisibility(getViewId("subtitle", i), View.VISIBLE);
						widgetRv.setTextViewText(getViewId("subtitle", i), subtitle);
					} else
						widgetRv.setViewVisibility(getViewId("subtitle", i), View.INVISIBLE);
					int size = ColorUtils.dpToPx(context.getResources(), 100.0F);
					new WidgetImageTask(context, block, new ImageSpec(ColorUtils.createPlaceholder(context, block.getPlaceholderKey(), size, size), size, size), widgetRv, getViewId("image",
							i), appWidgetId).execute();
					// Rebound on every filled slot, so the arrows end up carrying the position of
					// the last shown block, which onReceive relies on.
					Intent intent = new Intent(context, getClass());
					intent.setAction("com.qualatec.intent.action.PREVIOUS_" + appWidgetId);
					intent.putExtra("position", position);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					widgetRv.setOnClickPendingIntent(ViewIds.widget_arrow_left, pendingIntent);
					intent = new Intent(context, getClass());
					intent.setAction("com.qualatec.intent.action.NEXT_" + appWidgetId);
					intent.putExtra("position", position);
					pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					widgetRv.setOnClickPendingIntent(ViewIds.widget_arrow_right, pendingIntent);
					// Also overwritten per slot; with the last shown position, left shows from 5
					// on and right while more blocks follow.
					widgetRv.setViewVisibility(ViewIds.widget_arrow_left, count > 0 && position >= 5 ? View.VISIBLE
							: View.GONE);
					widgetRv.setViewVisibility(ViewIds.widget_arrow_right, count > 0 && position < count - 1 ? View.VISIBLE : View.GONE);
				} else {
					// Reached with count 0, where position -1 enters the loop once and hides slot
					// 1.
					widgetRv.setViewVisibility(getViewId("block", i), View.INVISIBLE);
					widgetRv.setViewVisibility(ViewIds.widget_list_empty, View.VISIBLE);
					widgetRv.setViewVisibility(ViewIds.widget_arrow_left, View.GONE);
					widgetRv.setViewVisibility(ViewIds.widget_arrow_right, View.GONE);
					widgetRv.setOnClickPendingIntent(ViewIds.widget_list_empty,
							myStuffPendingIntent != null ? myStuffPendingIntent : createMyStuffIntent(context, (String) null, appWidgetId));
					if (!QualatecApplication.getInstance().isLoggedIn())
						widgetRv.setTextViewText(ViewIds.empty_subtitle, "Not logged in. Click here to login.");
				}
				// Advances one cursor row per slot, so the page is contiguous.
				position++;
			}
			if (i == 1) {
				// no blocks to show
				widgetRv.setViewVisibility(ViewIds.widget_list_empty, View.VISIBLE);
				widgetRv.setViewVisibility(getViewId("block", i), View.INVISIBLE);
				widgetRv.setOnClickPendingIntent(ViewIds.widget_list_empty,
						myStuffPendingIntent != null ? myStuffPendingIntent : createMyStuffIntent(context, (String) null, appWidgetId));
				if (!QualatecApplication.getInstance().isLoggedIn())
					widgetRv.setTextViewText(ViewIds.empty_subtitle, "Not logged in. Click here to login.");
			} else
				for (; i <= 5; i++) {
					widgetRv.setViewVisibility(getViewId("block", i), View.INVISIBLE);
				}
		} finally {
			// Closed on every path, including when binding throws.
			cursor.close();
		}
	}

}
