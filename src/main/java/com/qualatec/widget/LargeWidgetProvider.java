/*
 * Drives the large widget, which shows one block at a time from the widget's configured query and
 * lets the user step through the results with arrow buttons. Arrow clicks arrive as broadcasts
 * whose action ends in the widget id; onReceive moves the stored position and redraws. A sync
 * broadcast redraws one widget or all of this provider's widgets, and onUpdate redraws the ids the
 * system passes in. updateWidget reads settings from BaseWidgetConfigure, runs the buildQuery
 * selection, binds either the block at the clamped position or an empty state, and pushes the
 * views to AppWidgetManager.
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

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.IdUtils;
import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.ImageRequest;
import com.qualatec.util.UiUtils;
import com.qualatec.util.collect.SelectionArgs;

public class LargeWidgetProvider extends BaseWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int appWidgetId;
		
		// Arrow actions have the form ...PREVIOUS_<id> or ...NEXT_<id>, with the id after the
		// first underscore; com.qualatec.intent.action.NEXT_42 yields widget 42. Putting the id in
		// the action keeps each widget's arrow intents distinct even though they all use request
		// code 0.
		if (action.startsWith("com.qualatec.intent.action.PREVIOUS") ||
			action.startsWith("com.qualatec.intent.action.NEXT")) {
			appWidgetId = Integer.parseInt(action.substring(action.indexOf("_") + 1));
			// position is the index that was shown when the arrow was bound; a missing extra
			// counts as 0.
			int currentPosition = intent.getIntExtra("position", 0);
			
			if (action.startsWith("com.qualatec.intent.action.PREVIOUS")) {
				currentPosition--;
			} else if (action.startsWith("com.qualatec.intent.action.NEXT")) {
				currentPosition++;
			}
			
			// Only the lower bound is clamped here. updateWidget clamps a position past the last
			// row, so 5 with 5 rows becomes 4.
			if (currentPosition < 0) currentPosition = 0;
			
			BaseWidgetConfigure.setPosition(appWidgetId, currentPosition);
			
			updateWidget(context, appWidgetId);
			
		} else if (action.equals("com.springpartners.qualatec.SYNC_WIDGET")) {
			appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			int[] appWidgetIds;
			
			// -1 is the getIntExtra default and means no widget id was sent.
			if (appWidgetId == -1) {
				// update all widgets if none specified
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetIds = appWidgetManager.getAppWidgetIds(
						new ComponentName(context, LargeWidgetProvider.class));
			} else {
				appWidgetIds = new int[] { appWidgetId};
			}
			
			for (int i : appWidgetIds) {
				updateWidget(context, i);
			}
		}
		// Passing every intent on lets the base class dispatch the standard widget broadcasts to
		// onUpdate and onDeleted.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {

		for(int i = 0; i < appWidgetIds.length; i++) {
			updateWidget(context, appWidgetIds[i]);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * Rebuilds the whole view for one widget. The top bar is bound before the try, so it still
	 * reaches the screen when the query or binding throws.
	 */
	static private void updateWidget(Context context, int appWidgetId) {
		String widgetType = BaseWidgetConfigure.getWidgetType(appWidgetId);
		
		// Ids configured as the small or list type are left untouched by this provider.
		if ("SMALL".equals(widgetType) || 
			"LIST".equals(widgetType)) {
			return;
		}
		
		RemoteViews remoteViews = new RemoteViews( "com.qualatec", R.layout.widget_large);
		
		bindWidgetBar(context, remoteViews, appWidgetId);
		
		try {
			String notebookUuid = BaseWidgetConfigure.getNotebook(appWidgetId);
			String tagScope = BaseWidgetConfigure.getTagScope(appWidgetId);
			String sortScope = BaseWidgetConfigure.getSortScope(appWidgetId);
			boolean showFlagged = BaseWidgetConfigure.isShowFlagged(appWidgetId);
			boolean showComplete = BaseWidgetConfigure.isShowComplete(appWidgetId);
			
			String typeName = BaseWidgetConfigure.getTypeScope(appWidgetId);
			ContentType type = null;
			if (typeName != null && IdUtils.isUuid(BaseWidgetConfigure.getTypeScope(appWidgetId))) {
				type = ContentType.fromName(BaseWidgetConfigure.getTypeScope(appWidgetId));
			}
			
			// The sort string feeds buildQuery, where it can select the upcoming-events filter,
			// and is also the query's order.
			SelectionArgs selectionArgs = buildQuery(type, sortScope, 
					tagScope, notebookUuid, showFlagged, showComplete);
			
			BlockCursor cursor = DataProvider.getDbHelper().queryObjects(
					new String[] {"*"}, (String) selectionArgs.first, (String[]) selectionArgs.second, sortScope);
			
			applyAccentColor(remoteViews, R.id.widget_large_accent, notebookUuid);
			
			try {
				int cursorSize = cursor.getCount();
				int position = BaseWidgetConfigure.getPosition(appWidgetId);
				
				// Clamps to the last row; with no rows this gives -1, which the cursorSize check
				// below turns into the empty state.
				if (position >= cursorSize) {
					position = cursorSize - 1;
				}

				if (cursorSize > 0 && cursor.moveToPosition(position)) {
					remoteViews.setViewVisibility(R.id.widget_large_block, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_large_empty, View.GONE);
					
					final Block block = cursor.getBlock();
					
					// Tapping the block opens it by its content URI, flagged as coming from the
					// widget and scoped to the notebook when that is a UUID.
					final Uri data = Uri.withAppendedPath(Block.CONTENT_URI, block.uuid);
					final Intent shortIntent = new Intent(Intent.ACTION_VIEW, data);
					shortIntent.putExtra("fromWidget", true);
					if (notebookUuid != null && IdUtils.isUuid(notebookUuid)) {
			    		shortIntent.putExtra("notebookUuid", notebookUuid);
			    	}
					remoteViews.setOnClickPendingIntent(R.id.widget_large_block, 
							PendingIntent.getActivity(context, 0, shortIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			    	
					remoteViews.setTextViewText(R.id.title, block.displayTitle());
					
					final String owner = block.getOwner();
					// INVISIBLE rather than GONE keeps the subtitle's space in the layout.
					if (block.type.isSameType(ContentType.SOCIAL) || TextUtils.isEmpty(owner)) {
						remoteViews.setViewVisibility(R.id.subtitle, View.INVISIBLE);
					} else {
						remoteViews.setViewVisibility(R.id.subtitle, View.VISIBLE);
						remoteViews.setTextViewText(R.id.subtitle, owner);
					}
			    	
					// The image is requested at 100dp square and loaded by ImageLoadTask, which
					// receives the same RemoteViews and widget id.
					int representationWidth = UiUtils.dpToPx(context.getResources(), 100.0F);
			    	int representationHeight = representationWidth;

			    	String representation = UiUtils.getScaledImageUrl(context, block.getImageUrl(), representationWidth, representationHeight);
	    			
		    		new ImageLoadTask(context, block, new ImageRequest(representation, representationWidth, representationHeight), 
        					remoteViews, R.id.image, appWidgetId).execute();
			    	
					// Both arrows carry the current position, and onReceive derives the new one
					// from it.
					Intent previousIntent = new Intent(context, LargeWidgetProvider.class);
					previousIntent.setAction("com.qualatec.intent.action.PREVIOUS_" + appWidgetId);
					previousIntent.putExtra("position", position);
					remoteViews.setOnClickPendingIntent(R.id.widget_arrow_left, 
							PendingIntent.getBroadcast(context, 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT));

					Intent nextIntent = new Intent(context, LargeWidgetProvider.class);
					nextIntent.setAction("com.qualatec.intent.action.NEXT_" + appWidgetId);
					nextIntent.putExtra("position", position);
					remoteViews.setOnClickPendingIntent(R.id.widget_arrow_right, 
							PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));

					// The left arrow shows only when a previous row exists and the right only when
					// a next one does; position 0 of 3 rows shows just the right arrow.
					remoteViews.setViewVisibility(R.id.widget_arrow_left, 
							(cursorSize > 0 && position > 0)? View.VISIBLE : View.INVISIBLE);
					
					remoteViews.setViewVisibility(R.id.widget_arrow_right, 
							(cursorSize > 0 && position < cursorSize - 1)? View.VISIBLE : View.INVISIBLE);
				} else {
					// Empty state: the block and arrows are hidden, and tapping opens the item
					// list with no notebook.
					remoteViews.setViewVisibility(R.id.widget_large_block, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_large_empty, View.VISIBLE);
					
					remoteViews.setViewVisibility(R.id.widget_arrow_left, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.widget_arrow_right, View.INVISIBLE);
					
					remoteViews.setOnClickPendingIntent(R.id.widget_large_empty, createMyStuffIntent(context, null, appWidgetId));
					
					// The login prompt replaces the empty subtitle only when the user is logged
					// out.
					if (!QualatecApplication.getInstance().isLoggedIn()) {
						remoteViews.setTextViewText(R.id.empty_subtitle, "Not logged in. Click here to login.");
					}
				}
			} finally {
				// Closing in finally releases the cursor even when binding throws.
				cursor.close();
			}
		} catch (Exception e) {
			// Errors are only logged, and the partly bound views are still sent below.
			Log.e("LargeWidgetProvider", "error updating block view", e);
		}

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}
}
