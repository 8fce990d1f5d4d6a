/*
 * Queries the app's content provider through the content resolver, as system search and a live
 * folder would. A suggestion query uses the SUGGEST_URI_PATH_QUERY path followed by the typed
 * text, and each row carries an item's name and uuid. The live folder activity returns a URI whose
 * query lists items by name, with only notes included.
 */
package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.folders.QualatecNotesLiveFolder;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The content provider answers search suggestions and live folders. */
@RunWith(AppRunner.class)
public class ProviderTest {
    @Rule public ServerRule server = new ServerRule();

    /**
     * Reads one column from every remaining row and then closes the cursor, so the caller must not
     * reuse it. An empty cursor gives an empty list.
     */
    static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void searchSuggestionsMatchWordPrefixes() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block milk = Steps.item(ContentType.DATE_CONTEXT, "Buy milk", null, null);
        Steps.item(ContentType.DATE_CONTEXT, "Call Bob", null, null);

        // The last path segment "mil" is the typed text. It begins "milk", the second word of "Buy
        // milk", and no word of "Call Bob", so one row is expected.
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.springpartners.provider.Qualatec/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/mil"), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Buy milk", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The intent data id column carries the matching item's uuid.
        assertEquals(milk.uuid, cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        cursor.close();
    }

    @Test
    public void notesLiveFolderListsOnlyNotes() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Steps.item(ContentType.DATE_CONTEXT, "Buy milk", null, null);
        // The BASIC_LIST item gives the folder something to leave out.
        Steps.item(ContentType.BASIC_LIST, "File taxes", null, null);

        // setClass sends the intent straight to QualatecNotesLiveFolder. It returns at once with
        // RESULT_OK, the folder name, and the data URI to query.
        Activity folder = AppHost.launch(new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER).setClass(app, QualatecNotesLiveFolder.class));
        Intent result = shadowOf(folder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        assertEquals("Notes", result.getStringExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME));
        // Only the DATE_CONTEXT item is listed; the list item is left out.
        assertEquals(List.of("Buy milk"),
                column(app.getContentResolver().query(result.getData(), null, null, null, null), LiveFolders.NAME));
    }
}
