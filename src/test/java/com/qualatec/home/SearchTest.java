/*
 * Robolectric tests of search from the home screen and from the content provider. Most tests open
 * the home search page with searchPage, type or tap there, then read the intent Robolectric
 * captured and check where it leads, usually FPVActivity with the item uuid as the last segment of
 * its data URI. The provider test instead queries the suggestion URI directly and resolves the
 * result as the system search would. Results and suggestions load asynchronously, so checks wait
 * with Steps.await.
 */
package com.qualatec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.HomeActivity;
import com.qualatec.activities.SearchActivity;
import com.qualatec.models.block.Block;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The home search page (box, suggestions, intent tiles), ACTION_SEARCH and the provider's suggestions. */
@RunWith(AppRunner.class)
public class SearchTest {
    @Rule public ServerRule server = new ServerRule();

    /**
     * Opens HomeActivity and taps the search icon; the returned activity is still the home screen,
     * now showing its search page.
     */
    static Activity searchPage(QualatecApplication app) throws Exception {
        Activity home = AppHost.launch(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.search_icon).performClick();
        Steps.idle();
        return home;
    }

    @Test
    public void searchBoxOpensResultsOfTheQuery() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Steps.note("Milk", null);
        Steps.note("Eggs", null);
        Activity home = searchPage(app);
        AutoCompleteTextView box = home.findViewById(R.id.search_edittext);

        // Searching with an empty box must start nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(app).getNextStartedActivity());
        box.setText("mil");
        // The lowercase "mil" still leads to "Milk" below, so the search does not depend on case;
        // the box is emptied once the search starts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("", box.getText().toString());

        Activity results = AppHost.launch(search);
        assertEquals(SearchActivity.class, results.getClass());
        Steps.await(() -> Steps.find(results, "Milk") != null);
        assertNull(Steps.find(results, "Eggs"));
    }

    @Test
    public void searchBoxSuggestionOpensTheItem() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block milk = Steps.note("Milk", null);
        Activity home = searchPage(app);
        AutoCompleteTextView box = home.findViewById(R.id.search_edittext);

        box.setText("Mil");
        // Suggestions fill the adapter after typing, so the test waits until it holds at least one
        // row.
        Steps.await(() -> box.getAdapter().getCount() > 0);
        ListAdapter suggestions = box.getAdapter();
        assertEquals("Milk", suggestions.getItem(0).toString());
        // The click listener is called with a null parent and view, so it must pick the item from
        // the position alone.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FPVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(milk.uuid, open.getData().getLastPathSegment());
    }

    @Test
    public void providerSuggestionsLeadToTheItemPage() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block milk = Steps.note("Milk", null);
        Steps.note("Eggs", null);

        // As the system search dialog asks the searchable's suggestion authority.
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.springpartners.provider.Qualatec/search_suggest_query/Mil"), null, null, null, null);
        // Of Milk and Eggs only Milk matches "Mil", so exactly one suggestion row comes back.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Milk", c.getString(c.getColumnIndex("suggest_text_1")));
        // The row's suggest_intent_data_id is appended to the blocks URI, giving the data URI that
        // a picked suggestion opens.
        Uri picked = Uri.parse("content://com.springpartners.provider.Qualatec/blocks/"
                + c.getString(c.getColumnIndex("suggest_intent_data_id")));
        assertEquals(milk.uuid, picked.getLastPathSegment());
        // Resolving ACTION_VIEW with the provider's MIME type for that URI must land on
        // FPVActivity, which checks the manifest's filter and the provider's type together.
        assertEquals(FPVActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(picked,
                        app.getContentResolver().getType(picked)), 0).activityInfo.name);
    }

    @Test
    public void intentTileListsTheUsersOwnItemsAndOpensOne() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block pancake = Steps.note("Pancake recipe", null);
        Steps.sync();
        Steps.userWithPublicItem("bob@example.com", "Lemon tart recipe");
        Activity home = searchPage(app);

        Steps.tap(home, "Recipes");
        View results = home.findViewById(R.id.intent_listview);
        Steps.await(() -> Steps.find(results, "Pancake recipe") != null);
        // Bob's public recipe stays out: the tile lists only the signed-up user's own items.
        assertNull(Steps.find(results, "Lemon tart recipe"));
        Steps.tap(results, "Pancake recipe");
        Intent open = Steps.nextStarted();
        assertEquals(FPVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pancake.uuid, open.getData().getLastPathSegment());
    }

    @Test
    public void intentTileWithNothingFoundShowsItsEmptyMessage() throws Exception {
        Activity home = searchPage(Steps.signUp("ann@example.com"));

        Steps.tap(home, "Bookmarks");
        Steps.await(() -> Steps.find(home, "No bookmarks yet.") != null);
        // The list's parent is the tile page that also holds the progress indicator and the header
        // icon.
        View page = (View) home.findViewById(R.id.intent_listview).getParent();
        // Once the empty message shows, loading has ended, so the progress indicator is gone while
        // the header icon stays.
        assertEquals(View.GONE, page.findViewById(R.id.progress_indicator).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.section_header_icon).getVisibility());
    }
}
