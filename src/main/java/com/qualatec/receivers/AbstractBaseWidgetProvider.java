/*
 * Base for the app's home-screen widget providers, with the shared pieces of widget behaviour. It
 * builds the SQL selection and args for the blocks a widget lists. It draws the quick-add button
 * icons and wires the logo and the four quick-add buttons to PendingIntents. It colours a notebook
 * accent view. Per-widget settings such as notebook and quick-add actions come from
 * AbstractBaseWidgetConfigureActivity. onDeleted clears those settings when widgets are removed.
 * The PendingIntents use the widget id as request code, so each widget gets its own intents.
 */
package com.qualatec.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.qualatec.Checks;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.activities.AbstractBaseWidgetConfigureActivity;
import com.qualatec.db.BlockDatabase;
import com.qualatec.graphics.ImageUtils;
import com.qualatec.models.blocks.Block;
import com.qualatec.models.blocks.ItemType;
import com.qualatec.providers.DataProvider;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.IntentUtils;
import com.qualatec.util.Session;
import com.qualatec.util.collection.Pair;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class AbstractBaseWidgetProvider extends AppWidgetProvider {
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Clears each removed widget's stored preferences before passing the deletion on to the
		// base class.
		for (int i = 0; i < appWidgetIds.length; i++) {
			AbstractBaseWidgetConfigureActivity.clearWidgetPrefs(appWidgetIds[i]);
		}
		super.onDeleted(context, appWidgetIds);
	}
	
    /**
     * Builds the selection by ANDing clauses in a fixed order: completion and date rules, flagged,
     * workbook, tag, then type. It returns the selection with its args, which are non-null only
     * when a tag is given, holding that one tag for the single "?" placeholder.
     */
    protected Pair<String,String[]> buildQuery(ItemType type, String orderBy, String tag, String workbook, boolean isFav, boolean showCompleted) {
		// where clause 
		String selection = null;
		
		// When completed items are shown, no completion or date clause is added here, so the
		// selection starts out null.
		if (ItemType.TASK == type && !showCompleted) {
			selection = BlockDatabase.and("isComplete=0", null);
		} else if (!showCompleted) {
			String notCompleted = BlockDatabase.and("isComplete=0", null);
			
			// This ordering string is compared exactly; any change to it in the caller silently
			// switches to the branch below.
			if (orderBy.equals("hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc")) {
				String overdue = "(happensTodayOrLater=1 AND overdue=0)";
				String allDayAndOverdue = "(happensTodayOrLater=0 AND overdue=1)";
				
				// With this ordering, incomplete items are kept only when happensTodayOrLater=1
				// with overdue=0, or happensTodayOrLater=0 with overdue=1.
				selection = BlockDatabase.and("(" + overdue + " OR " + allDayAndOverdue + ")", notCompleted);
			} else {
				List<ItemType> periodicTypes = Arrays.asList(new ItemType[] {
					ItemType.EVENT,
					ItemType.REMINDER
				});
				
				String periodicApplicable = BlockDatabase.typesClause(periodicTypes);
				// Negates the events-and-reminders clause by rewriting its first "object.type".
				// This relies on the text from typesClause containing that column name.
				String periodicNotApplicable = periodicApplicable.replaceFirst("object.type", "object.type NOT");
				
				// Events and reminders are kept only if nextFireDate is later than the first bound
				// of Session.dayBounds for now, in milliseconds. A null nextFireDate counts as 1,
				// so it fails the check. All other types pass whatever their dates.
				String checkDates = "IFNULL(nextFireDate,1) > "
						+ ((Date) Session.dayBounds(Session.now()).first).getTime();
				
				selection = BlockDatabase.and("((" + periodicApplicable + " AND " + checkDates + " )  OR ("
						+ periodicNotApplicable + " ) )"
						, notCompleted);
			}
		}
		
		// favorites
		if (isFav) {
			selection = BlockDatabase.and(selection, "isFlagged=1");
		}
		
		// filter by workbook
		if (workbook != null) {
			// The workbook id is quoted inline with sqlEscapeString, while the tag below goes
			// through a bound argument.
			selection = BlockDatabase.and(selection,
					"workbook=" + DatabaseUtils.sqlEscapeString(workbook));
		} 
		
		// filter by tag
		String[] selectionArgs = null;

		if (tag != null) {
			selection = BlockDatabase.and(selection, "tag=?");
			selectionArgs = new String[] {
					tag
			};
		}
		
		// filter by type unless all types are shown
		if (type != null && type != ItemType.ALL) {
			// A null type or ItemType.ALL still limits rows to the types in ItemType.allTypes()
			// rather than leaving the type unfiltered.
			selection = BlockDatabase.and(selection, BlockDatabase.typeClause(type));
		} else {
			selection = BlockDatabase.and(selection, BlockDatabase.typesClause(ItemType.allTypes()));
		}
    	return new Pair<String, String[]>(selection, selectionArgs);
    }
 
    
    public Bitmap loadIcon(String intent) {
    	// The icon is a text glyph: the string resource for the action is drawn as a 50-size white
    	// bitmap.
    	return ImageUtils.renderGlyph(getActionTitle(intent), 50, Color.WHITE);
    }
    
    private String getActionTitle(String intent) {
    	Resources resources = QualatecApplication.getInstance().getResources();
    	return resources.getString(getActionIconRes(intent));
    }
    
    private int getActionIconRes(String intent) {
    	// Any action not matched below, including null, keeps the plus icon.
    	int res = MiscResIds.ic_plus;
    	if ("com.qualatec.intent.action.SEARCH_OR_CREATE".equals(intent)) {
    		res = MiscResIds.ic_magnifying_glass;
    	} else if ("com.qualatec.intent.action.NEW_BY_MEDIA".equals(intent)) {
    		res = MiscResIds.ic_camera;
    	} else if ("com.qualatec.intent.action.RECORD_AUDIO".equals(intent)) {
    		res = MiscResIds.ic_microphone;
    	} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent)) {
    		res = MiscResIds.ic_camera;
    	} else if ("com.qualatec.intent.action.CREATE_FROM_IMAGE".equals(intent)) {
    		res = MiscResIds.ic_photo;
    	} else if ("com.qualatec.intent.action.NEW_BY_BARCODE".equals(intent)) {
    		res = MiscResIds.ic_barcode;
    	} else if ("com.qualatec.intent.action.NEW_BY_NEARBY".equals(intent)) {
    		res = MiscResIds.ic_compass;
    	} else if ("com.qualatec.intent.action.NEW_BY_TYPE".equals(intent)) {
    		// The bare NEW_BY_TYPE action is matched exactly here, before the contains check
    		// below, so it keeps the plus icon.
    		res = MiscResIds.ic_plus;
    	} else if (intent != null && intent.contains("com.qualatec.intent.action.NEW_BY_TYPE")) {
    		// Expects the form "<NEW_BY_TYPE action>%<type name>". Only the text after the first
    		// "%" is the type name, so later "%" characters stay in that name.
    		String typeStr = intent.split("%", 2)[1];
    		ItemType type = ItemType.fromName(typeStr);
    		if (type == ItemType.LIST_ALIAS) type = ItemType.LIST; // both list types share one icon
    		// The type's icon is used only if its type is listed in ItemType.iconTypes() and the
    		// registry returns a positive resource id; otherwise the plus icon stays.
    		if (ItemType.iconTypes().contains(type)) {
    			int iconResId = QualatecApplication.getInstance().getTypeRegistry().getIconRes(type);
    			if (iconResId > 0) {
    				res = iconResId;
    			}
    		}
    	}
    	
    	return res;
    }

    public void updateWidget(Context context, RemoteViews views, int widgetId) {
    	// set up the logo button, it always takes you to the home screen unless a notebook is selected, then it takes you to the notebook
    	String primaryNotebook = AbstractBaseWidgetConfigureActivity.getWidgetNotebook(widgetId);
        // Empty notebook values are set to null so the check below only has to test for null.
        if (!Checks.isNotEmpty((Object) primaryNotebook)) {
        	primaryNotebook = null;
        }
		PendingIntent intent;
        if (primaryNotebook != null) {
		    intent = createMyStuffIntent(context, primaryNotebook, widgetId);
        } else {
		    intent = createHomeIntent(context, widgetId);
        }

		views.setOnClickPendingIntent(ViewIds.widget_bar_logo, intent);

        // when logged in, each quick-add button gets its configured action and icon
    	if (QualatecApplication.getInstance().isLoggedIn()) {
	    	// Quick-add slots are numbered 1 to 4, one per bar button.
	    	String add1Intent = AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 1);
	    	String add2Intent = AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 2);
	    	String add3Intent = AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 3);
	    	String add4Intent = AbstractBaseWidgetConfigureActivity.getQuickAddAction(context, widgetId, 4);
	    	
	    	// set the appropriate icon for that resource intent
			views.setImageViewBitmap(ViewIds.widget_bar_add_option1, loadIcon(add1Intent));
			views.setImageViewBitmap(ViewIds.widget_bar_add_option2, loadIcon(add2Intent));
			views.setImageViewBitmap(ViewIds.widget_bar_add_option3, loadIcon(add3Intent));
			views.setImageViewBitmap(ViewIds.widget_bar_add_option4, loadIcon(add4Intent));
	
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option1, createWorkbookIntent(context, add1Intent, widgetId));
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option2, createWorkbookIntent(context, add2Intent, widgetId));
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option3, createWorkbookIntent(context, add3Intent, widgetId));
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option4, createWorkbookIntent(context, add4Intent, widgetId));
    	} else {
    		// otherwise the options go where the logo does
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option1, intent);
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option2, intent);
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option3, intent);
			views.setOnClickPendingIntent(ViewIds.widget_bar_add_option4, intent);
    	}
    }

    /**
     * Shows the view filled with the notebook block's "accent" colour. The view is hidden when the
     * uuid is empty, the block is missing, or the colour parses to 0. A fully transparent colour
     * also counts as 0 and is hidden.
     */
    public void applyAccentColor(RemoteViews views, int viewId, String uuid) {
        int color = 0;
        if (Checks.isNotEmpty((Object) uuid)) {
            Block nbBlock = DataProvider.getDatabase().getBlock(uuid);
            if (nbBlock != null) {
                color = ColorUtils.parseColor(nbBlock.getProperty("accent"));
            }
        }
        if (color != 0) {
            views.setInt(viewId, "setBackgroundColor", color);
            views.setViewVisibility(viewId, View.VISIBLE);
        } else {
            views.setViewVisibility(viewId, View.GONE);
        }
    }
	
    protected PendingIntent createWorkbookIntent(Context context, String intentAction, int widgetId) {
    	Intent intent = IntentUtils.createIntent(context, MiscResIds.activity_widget_action);
    	intent.setAction(intentAction);

    	String notebookId = AbstractBaseWidgetConfigureActivity.getWidgetNotebook(widgetId);
    	if (!TextUtils.isEmpty(notebookId)) {
    		intent.putExtra("workbook", notebookId);
    	}

    	// The widget id is the request code, so each widget keeps its own "workbook" extra;
    	// different actions keep one widget's buttons apart.
    	return PendingIntent.getActivity(context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent createHomeIntent(Context context, int widgetId) {
    	Intent intent = IntentUtils.createIntent(context, MiscResIds.activity_home);
        intent.putExtra("appWidgetId", widgetId);

    	// Uses the widget id as request code, like the other intents here. FLAG_UPDATE_CURRENT
    	// replaces the extras of an earlier matching PendingIntent.
    	return PendingIntent.getActivity(context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent createMyStuffIntent(Context context, String notebookId, int widgetId) {
        // Opens the activity_my_stuff screen with the notebook uuid when one is given, and always
        // adds the widget id as an extra.
        Intent intent = IntentUtils.createIntent(context, MiscResIds.activity_my_stuff);
        if (notebookId != null) {
            intent.putExtra("notebookUuid", notebookId);
        }
        intent.putExtra("appWidgetId", widgetId);

        return PendingIntent.getActivity(context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
