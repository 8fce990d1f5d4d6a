/*
 * Renders list-style home-screen widgets, each showing a page of up to five blocks from the local
 * database, filtered and sorted by that widget's saved settings. Each widget also has a header
 * that opens the item list, a settings button and left/right arrows. onUpdate and the sync
 * broadcast both go through updateWidget, which builds a fresh RemoteViews, fills it in
 * populateViews and pushes it to AppWidgetManager. Paging is a round trip: an arrow tap broadcasts
 * back here with the last shown cursor position, and onReceive stores a new start position through
 * BaseWidgetConfigure and redraws that widget.
 */
package com.qualatec.widget;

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

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.ImageRequest;
import com.qualatec.util.UiUtils;
import com.qualatec.util.collect.SelectionArgs;

/**
 * Provides for more complex widgets with a scrollable list of items for users
 * to see.
 *
 */
public class ListWidgetProvider extends BaseWidgetProvider {
	
	/**
	 * Item slots per page, matching the view ids block1 to block5. The 9 in onReceive and the
	 * cursorPos >= 5 left-arrow test assume this value of five.
	 */
	private static final int MAX_BLOCKS = 5;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Paging actions carry the widget id as a suffix after "_", e.g.
		// "com.qualatec.intent.action.NEXT_42" gives widget 42, so each widget gets a distinct
		// action and its own pending intent.
		if (action.startsWith("com.qualatec.intent.action.PREVIOUS")
				|| action.startsWith("com.qualatec.intent.action.NEXT")) {
			// Parsing relies on the action prefixes containing no underscore, so the first "_" is
			// the separator. A non-numeric suffix throws NumberFormatException.
			final int widgetId = Integer.parseInt(action.substring(action.indexOf("_") + 1));
			// This is the cursor index of the last item drawn on the page, as written by
			// populateViews.
			final int position = intent.getIntExtra("position", 0);
			
			int newPosition = position;
			if (action.startsWith("com.qualatec.intent.action.PREVIOUS")) {
				// Going back from the last shown item to the previous page start: a page showing
				// 10 to 14 carries 14, and 14 - 9 = 5. Going forward gives 14 + 1 = 15.
				newPosition = position - 9;
			} else if (action.startsWith("com.qualatec.intent.action.NEXT")) {
				newPosition = position + 1;
			}
			
			// Negative results, e.g. 3 - 9 = -6 from the first page, are stored as 0.
			BaseWidgetConfigure.setPosition(widgetId, newPosition >= 0 ? newPosition : 0);
			updateWidget(context, widgetId);

		} else if (action.equals("com.springpartners.qualatec.SYNC_WIDGET")) {
			// An extra of -1 means no specific widget, so every instance of this provider is
			// refreshed.
			final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			int[] widgetIds;
			if (widgetId == -1) {
				ComponentName widget = new ComponentName(context, ListWidgetProvider.class);
				widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
			} else {
				widgetIds = new int[] { widgetId};
			}
			for (int id : widgetIds) {
				updateWidget(context, id);
			}
		}
		// Delegated for all actions so standard widget broadcasts still reach onUpdate and the
		// other provider callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int index = 0; index < appWidgetIds.length; ++index) {
			updateWidget(context, appWidgetIds[index]);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	private static void updateWidget(Context context, int appWidgetId) {
		
		final String widgetType = BaseWidgetConfigure.getWidgetType(appWidgetId);
		// LARGE and SMALL ids are drawn by the other providers. Any other value, including none,
		// is drawn as a list.
		if ("LARGE".equals(widgetType) || "SMALL".equals(widgetType)) {
			return;
		}
		
		final RemoteViews views = new RemoteViews("com.qualatec",
		        R.layout.widget_list);

		try {
			// Failures while filling are logged, and the partly filled views are still pushed
			// below.
			populateViews(context, views, appWidgetId);
		} catch (Exception e) {
			Log.e("ListWidgetProvider", "error updating block list view", e);
		}

		// Tell the widget manager
		final AppWidgetManager appWidgetManager =
			AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
    private static void populateViews(final Context context, RemoteViews views, int widgetId) {
		final Intent listIntent = new Intent(context, MyStuffActivity.class);
		listIntent.putExtra("source", "widget");

		// The header intent carries the notebook only when the stored value is a UUID.
		if (BaseWidgetConfigure.getNotebook(widgetId) != null
				&& IdUtils.isUuid(BaseWidgetConfigure.getNotebook(widgetId))) {
			String uuid = BaseWidgetConfigure.getNotebook(widgetId);
			if (IdUtils.isUuid(uuid)) {
				listIntent.putExtra("notebookUuid", uuid);
			}
		}
		
		listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

		// The request code is the widget id so each widget keeps its own PendingIntent. Sharing
		// one code under FLAG_UPDATE_CURRENT would let widgets overwrite each other's extras.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId,
		        listIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Bind the click intent for the header of the widget
		views.setTextViewText(R.id.widget_list_view_title_text,
				BaseWidgetConfigure.getWidgetName(widgetId));
		views.setOnClickPendingIntent(R.id.widget_list_view_title_text, pendingIntent);
		// The settings button reopens configuration through the reconfigure action, with
		// INTENT_EXTRA_RECONFIG set to true.
		Intent editIntent = new Intent("com.springpartners.qualatec.ListWidgetReconfigure");
		editIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		editIntent.putExtra("INTENT_EXTRA_RECONFIG", true);
		
		views.setOnClickPendingIntent(R.id.list_settings, PendingIntent.getActivity(context, widgetId, editIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// Starts hidden and is shown again below only when a slot has no item.
		views.setViewVisibility(R.id.widget_list_empty, View.GONE);

		final String notebookUuid = BaseWidgetConfigure.getNotebook(widgetId);
		final String tagScope = BaseWidgetConfigure.getTagScope(widgetId);
		final String sortScope = BaseWidgetConfigure.getSortScope(widgetId);
		final boolean showFlagged = BaseWidgetConfigure.isShowFlagged(widgetId);
		final boolean showComplete = BaseWidgetConfigure.isShowComplete(widgetId);
		
		ContentType type = null;
		// The type filter applies only when the stored type scope is a UUID; otherwise type stays
		// null.
		if (BaseWidgetConfigure.getTypeScope(widgetId) != null
				&& IdUtils.isUuid(BaseWidgetConfigure.getTypeScope(widgetId))) {
			type = ContentType.fromName(BaseWidgetConfigure.getTypeScope(widgetId));
		}
		// query.first is the selection and query.second its arguments. sortScope goes both into
		// the selection builder and into the query's sort argument.
		final SelectionArgs query = buildQuery(type, 
		        sortScope, tagScope, notebookUuid, showFlagged, showComplete);
		BlockCursor cursor = DataProvider.getDbHelper().queryObjects(new String[] { "*" }, (String) query.first,
				(String[]) query.second, sortScope);

		applyAccentColor(views, R.id.widget_list_accent, notebookUuid);
		
		try {
			int itemCount = cursor.getCount();
			int startPos = BaseWidgetConfigure.getPosition(widgetId);
			// A stored position past the end, e.g. after items were removed, is pulled back to the
			// last page; with zero items this gives -1.
			if (startPos >= itemCount) {
				startPos = itemCount > 0 ? Math.max(itemCount - MAX_BLOCKS, 0) : -1;
			}
			int endPos = itemCount;
			
			int index;
			int cursorPos;
			// Fills slots 1 to MAX_BLOCKS from startPos until rows run out; index is the slot and
			// cursorPos the row. With zero items startPos is -1, so exactly one pass runs and
			// takes the empty branch.
			for (index = 1, cursorPos = startPos; cursorPos < endPos && index <= MAX_BLOCKS; ++index, ++cursorPos) {
				if (itemCount > 0 && cursor.moveToPosition(cursorPos)) {
					views.setViewVisibility(blockViewId("block", index), View.VISIBLE);
					final Block block = cursor.getBlock();
					
					// Each block's intent differs by its content URI, so PendingIntents sharing
					// request code 0 stay distinct per block.
					final Intent contentIntent = new Intent(Intent.ACTION_VIEW,
							Uri.withAppendedPath(Block.CONTENT_URI, block.uuid));
					contentIntent.putExtra("fromWidget", true);
					if (IdUtils.isUuid(notebookUuid)) {
						contentIntent.putExtra("notebookUuid", notebookUuid);
					}

					// Hook up click intents
					views.setOnClickPendingIntent(blockViewId("block", index), PendingIntent
							.getActivity(context, 0 /* no requestCode */, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));

					// Populate the text
					views.setTextViewText(blockViewId("title", index),
							block.displayTitle());
					String subtitle = block.getOwner();
					// INVISIBLE rather than GONE keeps the subtitle's space in the row.
					if (block.type.isSameType(ContentType.SOCIAL) || TextUtils.isEmpty(subtitle)) {
						views.setViewVisibility(blockViewId("subtitle", index), View.INVISIBLE);
					} else {
						views.setViewVisibility(blockViewId("subtitle", index), View.VISIBLE);
						views.setTextViewText(blockViewId("subtitle", index),
								subtitle);
					}

					// Load the image asynchronously
					final int w = UiUtils.dpToPx(context.getResources(), 100.0F);
					new ImageLoadTask(context, 
							block,
							new ImageRequest(
								UiUtils.getScaledImageUrl(context, block.getImageUrl(), w, w),
								w, w),
							views, blockViewId("image", index), widgetId).execute();

					// The arrow intents are rebuilt on every pass, so they carry the position of
					// the last drawn item.
					Intent goBackIntent = new Intent(context, ListWidgetProvider.class);
					goBackIntent.setAction("com.qualatec.intent.action.PREVIOUS_"
							+ widgetId);
					goBackIntent.putExtra("position",
							cursorPos);
					views.setOnClickPendingIntent(R.id.widget_arrow_left, PendingIntent
							.getBroadcast(context, 0 /* no requestCode */,
									goBackIntent, PendingIntent.FLAG_UPDATE_CURRENT));

					Intent goForwardIntent = new Intent(context, ListWidgetProvider.class);
					goForwardIntent.setAction("com.qualatec.intent.action.NEXT_"
							+ widgetId);
					goForwardIntent.putExtra("position",
							cursorPos);
					views.setOnClickPendingIntent(R.id.widget_arrow_right, PendingIntent
									.getBroadcast(context, 0 /* no requestCode */,
											goForwardIntent, PendingIntent.FLAG_UPDATE_CURRENT));

					// Display the arrows appropriately
					views.setViewVisibility(R.id.widget_arrow_left, 
							(itemCount > 0) && (cursorPos >= 5) ? View.VISIBLE : View.GONE);
					// With the line above: the left arrow shows once the last drawn row is 5 or
					// more, i.e. past the first page. The right arrow shows while rows remain
					// after it.
					views.setViewVisibility(R.id.widget_arrow_right, 
							(itemCount > 0) && (cursorPos < (itemCount - 1)) ? View.VISIBLE : View.GONE);

				} else {
					// Reached when there are no items or moveToPosition fails: the slot is hidden,
					// the empty view is shown and both arrows are removed.
					views.setViewVisibility(blockViewId("block", index), View.INVISIBLE);
					views.setViewVisibility(R.id.widget_list_empty, View.VISIBLE);
					views.setViewVisibility(R.id.widget_arrow_left, View.GONE);
					views.setViewVisibility(R.id.widget_arrow_right, View.GONE);
					// setup the intent that starts the myStuff activity
					views.setOnClickPendingIntent(R.id.widget_list_empty,
							(pendingIntent != null) ? pendingIntent : createMyStuffIntent(context, null, widgetId));
					// Only the text changes when logged out; the tap still uses the same pending
					// intent.
					if (!QualatecApplication.getInstance().isLoggedIn()) {
						views.setTextViewText(R.id.empty_subtitle, "Not logged in. Click here to login.");
					}
				}
			}
			
			// index is still 1 only if the loop made no pass. Otherwise the slots after the last
			// one filled are hidden, e.g. 3 items fill slots 1 to 3 and hide 4 and 5.
			if (index == 1) {
				views.setViewVisibility(R.id.widget_list_empty, View.VISIBLE);
				views.setViewVisibility(blockViewId("block", index), View.INVISIBLE);
				// setup the intent that starts the myStuff activity
				views.setOnClickPendingIntent(R.id.widget_list_empty,
						(pendingIntent != null) ? pendingIntent : createMyStuffIntent(context, null, widgetId));
				if (!QualatecApplication.getInstance().isLoggedIn()) {
					views.setTextViewText(R.id.empty_subtitle, "Not logged in. Click here to login.");
				}
			} else {
				while (index <= MAX_BLOCKS) {
					views.setViewVisibility(blockViewId("block", index++), View.INVISIBLE);
				}
			}

		} finally {
			// Released even when filling a slot throws; the exception then reaches updateWidget's
			// catch.
			cursor.close();
		}
	}
	
	private static int blockViewId(String name, int index) {
		// Reads a static int field of ViewIds named by the prefix plus slot number, e.g. ("title",
		// 3) reads title3.
		return EntityUtil.getStaticInt(ViewIds.class, name + index);
	}

}
