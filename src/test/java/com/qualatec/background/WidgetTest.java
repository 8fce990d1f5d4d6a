package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.WidgetActionActivity;
import com.qualatec.widget.LargeWidgetConfigure;
import com.qualatec.widget.LargeWidgetProvider;
import com.qualatec.widget.ListWidgetConfigure;
import com.qualatec.widget.ListWidgetProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 28: home-screen widgets show the configured notebook's items. */
@RunWith(AppRunner.class)
public class WidgetTest {
    @Rule public ServerRule server = new ServerRule();

    /** A notebook with items, as the notebook creator and the add screen store them. */
    static Block notebook(QualatecApplication app, String name, String... items) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block notebook = t.createItem(ContentType.SYNC);
        t.setProperty(notebook, "name", name);
        t.moveToFront(app.getUserBlock(), "workbooks", notebook.uuid);
        t.flushChanges();
        for (String item : items) {
            Transaction add = DataProvider.getDbHelper().createAdapter();
            Block block = add.createItem(ContentType.NOTE);
            add.setProperty(block, "name", item);
            add.attachWorkbook(notebook, block);
            add.flushChanges();
        }
        return notebook;
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The host places a widget; the user names it and picks the notebook on its configure screen. */
    static int placeWidget(AppWidgetManager widgets, Class<? extends AppWidgetProvider> provider, int layout,
            Class<? extends Activity> configureScreen, String name, String notebook) {
        int id = shadowOf(widgets).createWidget(provider, layout);

        Activity configure = Robolectric.buildActivity(configureScreen,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                .setup().get();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.onWindowFocusChanged(true); // the window manager focuses the shown dialog
        ((TextView) settings.findViewById(R.id.widget_name_text)).setText(name);
        settings.findViewById(R.id.notebook_scope).performClick();
        ListView notebooks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options);
        int row = 0;
        while (!notebook.equals(notebooks.getAdapter().getItem(row))) row++;
        shadowOf(notebooks).performItemClick(row);
        settings.findViewById(R.id.done_button).performClick();
        Session.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        return id;
    }

    @Test
    public void listWidgetConfiguredForANotebookShowsItsItems() throws Exception {
        QualatecApplication app = Session.signUp("ann@example.com");
        notebook(app, "Groceries", "Milk", "Eggs");
        notebook(app, "Work", "Report");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = placeWidget(widgets, ListWidgetProvider.class, R.layout.widget_list, ListWidgetConfigure.class,
                "Shopping", "Groceries");

        List<String> shown = texts(shadowOf(widgets).getViewFor(id), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("Shopping", "Milk", "Eggs")) && !shown.contains("Report"));
    }

    @Test
    public void quickAddButtonCreatesAnItemInTheWidgetsNotebook() throws Exception {
        QualatecApplication app = Session.signUp("ann@example.com");
        Block groceries = notebook(app, "Groceries", "Milk");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = placeWidget(widgets, LargeWidgetProvider.class, R.layout.widget_large, LargeWidgetConfigure.class,
                "Shopping", "Groceries");

        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_bar_add_option2).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetActionActivity.class.getName(), tapped.getComponent().getClassName());
        Activity top = AppHost.launch(tapped);
        assertEquals(FPVActivity.class, top.getClass());
        Block created = DataProvider.getDbHelper().findByUuid(top.getIntent().getData().getLastPathSegment());
        assertEquals(List.of(groceries.uuid), created.getRawList("workbooks"));
    }
}
