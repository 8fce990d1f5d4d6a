/*
 * Tests home-screen widgets through the steps a host and a user take. placeWidget creates a widget
 * in the shadow widget manager, launches its configure activity with that widget id, fills in the
 * settings dialog, chooses the notebook in a second list dialog, and requires RESULT_OK. The tests
 * then fetch the widget's rendered view by id, either to read the texts it shows or to tap one of
 * its buttons. That view holds whatever the provider last pushed for that id.
 */
package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.WidgetActionActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.widget.LargeWidgetConfigure;
import com.qualatec.widget.LargeWidgetProvider;
import com.qualatec.widget.ListWidgetConfigure;
import com.qualatec.widget.ListWidgetProvider;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Home-screen widgets show the configured notebook's items. */
@RunWith(AppRunner.class)
public class WidgetTest {
    @Rule public ServerRule server = new ServerRule();

    /** The host places a widget; the user names it and picks the notebook on its configure screen. */
    static int placeWidget(AppWidgetManager widgets, Class<? extends AppWidgetProvider> provider, int layout,
            Class<? extends Activity> configureScreen, String name, String notebook) throws Exception {
        // The id returned here ties together the configure screen, the rendered view and the
        // button lookups that follow.
        int id = shadowOf(widgets).createWidget(provider, layout);

        Activity configure = AppHost.launch(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(Steps.app(), configureScreen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.onWindowFocusChanged(true); // the window manager focuses the shown dialog
        ((TextView) settings.findViewById(R.id.widget_name_text)).setText(name);
        settings.findViewById(R.id.notebook_scope).performClick();
        // The notebook list opens as a newer dialog on top of the settings, so the latest dialog
        // is now the picker while settings still refers to the first dialog.
        ListView notebooks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options);
        int row = 0;
        while (!notebook.equals(notebooks.getAdapter().getItem(row))) row++;
        shadowOf(notebooks).performItemClick(row);
        settings.findViewById(R.id.done_button).performClick();
        Steps.idle();
        // Only RESULT_OK lets the host keep the widget, so any other result means the
        // configuration did not finish.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        return id;
    }

    @Test
    public void listWidgetConfiguredForANotebookShowsItsItems() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Steps.notebook("Groceries", "Milk", "Eggs");
        Steps.notebook("Work", "Report");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = placeWidget(widgets, ListWidgetProvider.class, R.layout.widget_list, ListWidgetConfigure.class,
                "Shopping", "Groceries");

        // The collected texts include the widget's configured name as well as the item rows.
        List<String> shown = Steps.texts(shadowOf(widgets).getViewFor(id));
        // The message prints the whole list on failure; Report belongs to the Work notebook and
        // must not appear.
        assertTrue(shown.toString(), shown.containsAll(List.of("Shopping", "Milk", "Eggs")) && !shown.contains("Report"));
    }

    @Test
    public void quickAddButtonCreatesAnItemInTheWidgetsNotebook() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block groceries = Steps.notebook("Groceries", "Milk");
        Steps.notebook("Work", "Report");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = placeWidget(widgets, LargeWidgetProvider.class, R.layout.widget_large, LargeWidgetConfigure.class,
                "Shopping", "Groceries");
        // a second widget's quick-add buttons keep the first widget's notebook apart
        placeWidget(widgets, LargeWidgetProvider.class, R.layout.widget_large, LargeWidgetConfigure.class, "Office", "Work");

        // Taps the second quick-add button on the first widget's view; this only starts an
        // activity, which the shadow application records.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_bar_add_option2).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetActionActivity.class.getName(), tapped.getComponent().getClassName());
        // Launching WidgetActionActivity must end with the item page on top, whose intent data
        // ends with the new item's uuid.
        Activity top = AppHost.launch(tapped);
        assertEquals(FPVActivity.class, top.getClass());
        Block created = DataProvider.getDbHelper().findByUuid(top.getIntent().getData().getLastPathSegment());
        // The new item is filed only in the first widget's notebook, even though the second
        // widget, set to Work, was placed after it.
        assertEquals(List.of(groceries.uuid), created.getRawList("workbooks"));
    }
}
