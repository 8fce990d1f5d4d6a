/*
 * Shared helpers for the home-screen widget providers: they wire the top bar, tint an accent
 * strip, build the item query and draw quick-add icons. bindWidgetBar reads per-widget settings
 * from BaseWidgetConfigure. When logged in, it attaches four quick-add actions, each with an icon
 * from createIconBitmap and an intent from createActionIntent; when logged out, it attaches the
 * same open-the-app intent to every slot. buildQuery turns the widget's scope settings into a
 * selection string plus optional bound arguments, which subclasses pass to the block query. A
 * widget's stored settings are cleared when the widget is deleted.
 */
package com.qualatec.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.IdUtils;
import com.qualatec.activities.HomeActivity;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.activities.WidgetActionActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.UiUtils;
import com.qualatec.util.collect.SelectionArgs;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Subclasses render their own layouts and call the static helpers here. Each activity
 * PendingIntent built here uses the widget id as its request code.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

	static private String logTag = "Qualatec-BaseWidgetProvider";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Drops each removed widget's stored settings before the platform's own deletion handling
		// runs.
		for(int i = 0; i < appWidgetIds.length; i++) {
			BaseWidgetConfigure.clearWidget(appWidgetIds[i]);
		}
		
		super.onDeleted(context, appWidgetIds);
	}

	static public void bindWidgetBar(Context context, RemoteViews remoteView, int appWidgetId) {

		String notebook = BaseWidgetConfigure.getNotebook(appWidgetId);
		// Only a value that passes the UUID check counts as a notebook; anything else makes the
		// logo open the home screen instead.
		if (!IdUtils.isUuid(notebook)) {
			notebook = null;
		}
		
		PendingIntent mystuffIntent = null;
		
		if (notebook != null) {
			mystuffIntent = createMyStuffIntent(context, notebook, appWidgetId);
		} else {
			// The home intent carries the widget id both as an extra and as the request code, so
			// each widget gets its own PendingIntent.
			Intent openHomeIntent = new Intent(context, HomeActivity.class);
			openHomeIntent.putExtra("appWidgetId", appWidgetId); 
			mystuffIntent = PendingIntent.getActivity(context, appWidgetId, openHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		remoteView.setOnClickPendingIntent(R.id.widget_bar_logo, mystuffIntent);
		
		// Quick-add slots 1 to 4 each get their configured action, a drawn icon and a click
		// intent; icons are set only in this branch.
		if (QualatecApplication.getInstance().isLoggedIn()) {
			String action1 = BaseWidgetConfigure.getQuickAddAction(context, appWidgetId, 1);
			String action2 = BaseWidgetConfigure.getQuickAddAction(context, appWidgetId, 2);
			String action3 = BaseWidgetConfigure.getQuickAddAction(context, appWidgetId, 3);
			String action4 = BaseWidgetConfigure.getQuickAddAction(context, appWidgetId, 4);
	
			remoteView.setImageViewBitmap(R.id.widget_bar_add_option1, createIconBitmap(action1));
			remoteView.setImageViewBitmap(R.id.widget_bar_add_option2, createIconBitmap(action2));
			remoteView.setImageViewBitmap(R.id.widget_bar_add_option3, createIconBitmap(action3));
			remoteView.setImageViewBitmap(R.id.widget_bar_add_option4, createIconBitmap(action4));
	
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option1, createActionIntent(context, action1, appWidgetId));
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option2, createActionIntent(context, action2, appWidgetId));
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option3, createActionIntent(context, action3, appWidgetId));
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option4, createActionIntent(context, action4, appWidgetId));
		} else {
			// When logged out, every quick-add slot does the same as the logo, sending the user
			// into the app instead of a quick-add flow.
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option1, mystuffIntent);
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option2, mystuffIntent);
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option3, mystuffIntent);
			remoteView.setOnClickPendingIntent(R.id.widget_bar_add_option4, mystuffIntent);
		}
	}
	
	/**
	 * Shows viewRes tinted with the notebook's theme accent color. It hides viewRes (GONE) when
	 * the id is not a UUID, when no block is found, or when the accent name maps to 0.
	 */
	static public void applyAccentColor(RemoteViews remoteView, int viewRes, String notebookUuid) {
		boolean set = false;
		
		if (IdUtils.isUuid(notebookUuid)) {
			Block b = DataProvider.getDbHelper().findByUuid(notebookUuid);
			if (b != null) {
				String accentName = b.getStringOrEmpty("accent");
				int accentColor = UiUtils.getThemeAccentColor(accentName);
				// A color of 0 is treated as no accent color.
				if (accentColor != 0) {
					remoteView.setInt(viewRes, "setBackgroundColor", accentColor);
					remoteView.setViewVisibility(viewRes, View.VISIBLE);
					set = true;
				}
			}
		}
		
		if (!set) {
			remoteView.setViewVisibility(viewRes, View.GONE);
		}
	}
	
	/**
	 * The widget id is the request code so each widget keeps its own PendingIntent; within one
	 * widget the intents stay distinct because the action string differs.
	 */
	static private PendingIntent createActionIntent(Context context, String action, int appWidgetId) {
		Intent actionIntent = new Intent(context, WidgetActionActivity.class);
		actionIntent.setAction(action);
		
		// Unlike bindWidgetBar, this passes on any non-empty notebook setting under the key
		// workbook, without the UUID check.
		String notebook = BaseWidgetConfigure.getNotebook(appWidgetId);
		if (!TextUtils.isEmpty(notebook)) {
			actionIntent.putExtra("workbook", notebook);
		}
		
		return PendingIntent.getActivity(context, appWidgetId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * A null notebookUuid leaves out the extra, as in the large widget's empty state; the widget
	 * id is both an extra and the request code.
	 */
	static protected PendingIntent createMyStuffIntent(Context context, String notebookUuid, int appWidgetId) {
		Intent myStuffIntent = new Intent(context, MyStuffActivity.class);

		if (notebookUuid != null) {
			myStuffIntent.putExtra("notebookUuid", notebookUuid);
		}
		myStuffIntent.putExtra("appWidgetId", appWidgetId); 
		
		return PendingIntent.getActivity(context, appWidgetId, myStuffIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Returns a SelectionArgs whose first element is the SQL selection and whose second is the
	 * bound arguments, which stay null unless a tag scope is given. Clauses are added in a fixed
	 * order: completion and date filters, flagged, notebook, tag, then content type.
	 */
	static protected SelectionArgs buildQuery(ContentType type, String sortScope, String tagScope, 
			String notebookUuid, boolean showFlagged, boolean showComplete) {
		String selection = null;
		String[] selectionArgs = null;
		
		// Basic lists only drop completed rows; other types also get one of the date filters
		// below.
		if (ContentType.BASIC_LIST == type && !showComplete) {
			selection = DataStore.andClause("isComplete=0", null);
		} else if (!showComplete) {
			selection = DataStore.andClause("isComplete=0", null);
			// Only an exact match of the sort string selects the upcoming-events filter; any other
			// sort string takes the else branch.
			if (sortScope.equals("hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc"))
			{
				/* filter upcoming events into two groups:
				 * 1. items which happen today or later and are not overdue
				 * 2. items which don't happen today or later and are overdue
				 */
				selection = DataStore.andClause("((happensTodayOrLater=1 AND overdue=0) OR (happensTodayOrLater=0 AND overdue=1))", selection);
				
		    } else {
				// Tasks and events are kept only when nextFireDate is after the start of today; a
				// null becomes 1 and so never qualifies. replaceFirst turns the first object.type
				// in the filter into object.type NOT, building a second alternative that lets
				// other types through unfiltered.
				List<ContentType> upcomingTypes = Arrays.asList(ContentType.TASK, ContentType.EVENT);
				String filtByNowDate = DataStore.typeFilter(upcomingTypes);
				selection = DataStore.andClause("(("+filtByNowDate+" AND IFNULL(nextFireDate,1) > "
						+((Date) DateFormatter.dayRange(DateFormatter.getToday()).first).getTime()+" )  OR (" +
						filtByNowDate.replaceFirst("object.type", "object.type NOT") + " ) )", selection);
		    }
		}
		
		if (showFlagged) {
			selection = DataStore.andClause(selection, "isFlagged=1");
		}
		
		if (notebookUuid != null) {
			// The notebook id is inlined as an escaped SQL literal, while the tag below is passed
			// as a bound ? argument.
			selection = DataStore.andClause(selection, "workbook=" + DatabaseUtils.sqlEscapeString(notebookUuid));
		}

		if (tagScope != null) {
			selection = DataStore.andClause(selection, "tag=?");
			// The array holds exactly this one value, matching the single ? placeholder.
			selectionArgs = new String[] { tagScope };
		}
		
		// No type, or the base data type, means filtering to all known types.
		if(( type == null )||(type == ContentType.BASE_DATA_TYPE)){
			selection = DataStore.andClause(selection, DataStore.typeFilter(ContentType.getAllTypes()));
		} else{
			selection = DataStore.andClause(selection, DataStore.typeClause(type));
		}

		return new SelectionArgs(selection, selectionArgs);
	}	
	
	/**
	 * Draws the icon-font glyph for a quick-add action into a square ARGB_4444 bitmap, in white on
	 * transparent. Null and unrecognised actions get the plus icon, and both camera actions keep
	 * the default camera icon.
	 */
	static private Bitmap createIconBitmap(String action) {
		
		int iconRes = R.string.ic_camera;
		QualatecApplication.getInstance().getTaskQueue();
		
        Resources res = QualatecApplication.getInstance().getResources();
		if ("com.springpartners.qualatec.SEARCH_OR_CREATE".equals(action)) {
			iconRes = R.string.ic_magnifying_glass;
		} else if ("com.qualatec.intent.action.NEW_BY_MEDIA".equals(action)) {
			// keeps the camera icon
		} else if ("com.springpartners.qualatec.RECORD_AUDIO".equals(action)) {
			iconRes = R.string.ic_microphone;
		} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			// keeps the camera icon
		} else if ("com.springpartners.qualatec.CREATE_FROM_IMAGE".equals(action)) {
			iconRes = R.string.ic_photo;
		} else if ("com.qualatec.intent.action.NEW_BY_BARCODE".equals(action)) {
			iconRes = R.string.ic_barcode;
		} else if ("com.qualatec.intent.action.NEW_BY_NEARBY".equals(action)) {
			iconRes = R.string.ic_compass;
		} else if ("com.qualatec.intent.action.NEW_BY_TYPE".equals(action) || (action == null)) {
			iconRes = R.string.ic_plus;
		} else if (action !=null && action.contains("com.qualatec.intent.action.NEW_BY_TYPE")){	
			String actionType = action.split("%",2)[1];
			ContentType type = ContentType.fromName(actionType);
			// Shopping lists use the check list icon.
			if ( type ==ContentType.SHOPPING_LIST ) {  type = ContentType.CHECK_LIST; }		
			// Non-selectable types, and an icon resource of 0 or below, both fall back to the plus
			// icon.
			if ( ContentType.getSelectableTypes().contains( type ) ) {
				iconRes = QualatecApplication.getInstance().getTaskQueue().getTypeIconText(type);
				if (iconRes <= 0)iconRes = R.string.ic_plus;
			} else{
				iconRes = R.string.ic_plus;
			}
		} else {
			iconRes = R.string.ic_plus;
		}

		String text = res.getString(iconRes);
		// The bitmap side and the text size both equal 50dp converted to pixels.
		int size = UiUtils.dpToPx(QualatecApplication.getInstanceLegacy().getResources(), 50.0F);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
		
		Canvas canvas = new Canvas(bitmap);
		Paint fgpaint = new Paint();
        Typeface tf = QualatecApplication.getInstanceLegacy().getTypeface("icons.ttf");

        fgpaint.setAntiAlias(true);
        fgpaint.setSubpixelText(true);

        // If the icon typeface cannot be loaded, the paint keeps its default typeface.
        if (tf != null) {
            fgpaint.setTypeface(tf);
        }

		fgpaint.setStyle(Style.FILL);
		fgpaint.setTextAlign(Paint.Align.LEFT);
		fgpaint.setColor(Color.WHITE);
		fgpaint.setTextSize(size);
		
		// Text starts at x=0 with its baseline on the bottom edge (y=size), so the glyph sits
		// along the bitmap's bottom.
		canvas.drawText(text, 0, size, fgpaint);
		
		return bitmap;
	}

}
