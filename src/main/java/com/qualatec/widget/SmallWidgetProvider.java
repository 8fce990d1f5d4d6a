/*
 * Renders the small widget, which shows only the widget bar. onUpdate and the sync broadcast both
 * call updateWidget. It inflates the small layout, lets bindWidgetBar fill it and pushes it to
 * AppWidgetManager.
 */
package com.qualatec.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.qualatec.R;

/**
 * Provides for smaller widgets showing just the basic widget bar.
 *
 */
public class SmallWidgetProvider extends BaseWidgetProvider {	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Without a widget id (-1), every instance of this provider is refreshed; with an id, only
		// that widget.
		if (action.equals("com.springpartners.qualatec.SYNC_WIDGET")) {
			final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			int[] widgetIds;
			if (widgetId == -1) {
				ComponentName widget = new ComponentName(context, SmallWidgetProvider.class);
				widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
			} else {
				widgetIds = new int[] { widgetId};
			}
			for (int id : widgetIds) {
				updateWidget(context, id);
			}
		}
		// Delegated for all actions so standard widget broadcasts still reach onUpdate.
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
		// Those types have their own providers. Any other value, including no stored type, is
		// drawn small.
		if ("LIST".equals(widgetType) || "LARGE".equals(widgetType)) {
			return;
		}
		
		final RemoteViews views = new RemoteViews("com.qualatec",
		        R.layout.widget_small);

		bindWidgetBar(context, views, appWidgetId);

		// Tell the widget manager
		final AppWidgetManager appWidgetManager =
			AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
}
