/*
 * Renders a compact widget whose row of buttons shrinks to the widget's width. Redraws come from
 * onUpdate, from the sync broadcast and from size changes through onAppWidgetOptionsChanged; each
 * builds a fresh RemoteViews, sets button visibility and then runs the base-class update before
 * pushing the views. No block data is queried here.
 */
package com.qualatec.receivers;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.qualatec.activities.AbstractBaseWidgetConfigureActivity;
import com.qualatec.DimenRes;
import com.qualatec.ViewIds;
import com.qualatec.LayoutIds;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.ArgsBuilder;
import com.qualatec.util.DeviceUtils;

public class SmallWidgetProvider extends AbstractBaseWidgetProvider {

	/**
	 * Order sets which buttons drop first: the later entries are hidden first as the widget
	 * narrows.
	 */
	private final int[] buttonIds = {
			ViewIds.widget_addbar_buttons_button_1, ViewIds.widget_addbar_buttons_button_logo, ViewIds.widget_addbar_buttons_button_2,
			ViewIds.widget_addbar_buttons_button_3, ViewIds.widget_addbar_buttons_button_4 };

	/**
	 * Called when the widget is resized, so the button count follows the new width.
	 */
	@TargetApi(16)
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		updateWidget(context, appWidgetId);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the sync broadcast is handled here; this widget has no paging.
		if (action.equals("com.springpartners.qualatec.SYNC_WIDGET")) {
			int[] appWidgetIds;
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			// Without the extra, -1 means every instance of this provider class is redrawn.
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
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			updateWidget(context, appWidgetId);
		}
	}

	private void updateWidget(Context context, int appWidgetId) {
		String type = AbstractBaseWidgetConfigureActivity.getWidgetType(appWidgetId);
		// Widgets configured as another type are left to their own provider.
		if ("LIST".equals(type) || "LARGE".equals(type))
			return;
		final RemoteViews rv = new RemoteViews(context.getApplicationContext().getPackageName(), LayoutIds.widget_small);
		// Visibility is set before the base-class update runs on the same views.
		updateButtonVisibility(context, appWidgetId, rv);
		updateWidget(context, rv, appWidgetId);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	// shows as many buttons as fit into the widget's minimum width, at least one
	private void updateButtonVisibility(Context context, int appWidgetId, RemoteViews widgetRv) {
		// Options only exist from Jelly Bean on; older devices keep the layout's own visibility.
		if (DeviceUtils.isJellyBeanOrLater()) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			Bundle newOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
			// Uses the minimum width the host reports, in dp.
			int width = ArgsBuilder.from(newOptions).getInt("appWidgetMinWidth");
			int pixelWidth = ColorUtils.dpToPx(context.getResources(), width);
			// Example: 250 px over a 100 px button width gives 2, so button_1 and the logo show;
			// anything narrower than one button still gives 1.
			int innerWidth = Math.max(pixelWidth / context.getResources().getDimensionPixelSize(DimenRes.widget_button_width), 1);
			for (int i = 0; i < buttonIds.length; i++) {
				int buttonId = buttonIds[i];

				// Index i is shown while i is below the fitted count, e.g. 2 shows indices 0 and
				// 1.
				widgetRv.setViewVisibility(buttonId, i < innerWidth ? View.VISIBLE : View.GONE);
			}
		}
	}
}
