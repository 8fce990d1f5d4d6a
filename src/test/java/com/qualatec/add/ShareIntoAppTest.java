/*
 * Hands text into the app as another app would, and checks that an address found in it becomes one
 * saved item, locally and on the server. share builds the ACTION_SEND text/plain intent. The
 * callback test instead opens a view URL naming a published item, which must be copied into the
 * user's own items and shown in FPVActivity.
 */
package com.qualatec.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.SpringItFragment;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A page shared into the app (ACTION_SEND text/plain, or the springit callback URL) becomes an item. */
@RunWith(AppRunner.class)
public class ShareIntoAppTest {
    @Rule public ServerRule server = new ServerRule();

    QualatecApplication app;

    @Before
    public void signUp() throws Exception {
        app = Steps.signUp("share@example.com");
    }

    /**
     * Launches whatever activity handles a plain-text send carrying the given text as EXTRA_TEXT.
     */
    Activity share(String text) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        return AppHost.launch(send);
    }

    @Test
    public void sharedUrlBecomesItem() throws Exception {
        Activity activity = share("Worth reading http://example.com/story today");
        // The send is handled by a SpringItFragment dialog; the address picked out of the
        // surrounding words must appear in it.
        View dialog = ((SpringItFragment) ((QualatecActivity) activity).getCurrentFragment()).getDialog().getWindow().getDecorView();
        assertNotNull(Steps.find(dialog, "http://example.com/story"));
        dialog.findViewById(R.id.spring_it_fragment_spring_it).performClick();
        // Waits for the see-yours button, which appears once saving is done; only after that are
        // the database and server checked.
        Steps.await(() -> Steps.find(dialog, dialog.getContext().getString(R.string.button_spring_it_see_yours)) != null);
        List<?> links = DataProvider.getDbHelper().listObjects(ContentType.ROOT_TYPE, null);
        // Exactly one ROOT_TYPE item must exist, so the share made a single item.
        assertEquals(1, links.size());
        Block link = (Block) links.get(0);
        assertEquals("http://example.com/story", link.getStringOrEmpty("url"));
        assertEquals("http://example.com/story", app.getDataManager().getOwnedBlockByUuid2(link.uuid).getStringOrEmpty("url"));
    }

    @Test
    public void sharedTextWithoutMatchIsReported() throws Exception {
        // The text has no address, so the activity closes on its own with an error toast and
        // stores nothing.
        Activity activity = share("no address in here");
        Steps.await(activity::isFinishing);
        assertEquals("Oops!  Couldn't spring this item.", ShadowToast.getTextOfLatestToast());
        assertTrue(DataProvider.getDbHelper().listObjects(ContentType.ROOT_TYPE, null).isEmpty());
    }

    @Test
    public void springItCallbackCopiesPublicItem() throws Exception {
        AddItemTest.publishAsOtherUser("Movie", "Alien");
        // The uuid parameter names the published item with its sbr: prefix; the launch must open
        // FPVActivity showing that item.
        Activity top = AppHost.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qualatec://x-callback-url/springit?uuid=sbr:Alien&name=Alien")));
        assertEquals(FPVActivity.class, top.getClass());
        assertTrue(AppHost.visibleTexts(top).contains("Alien"));
        List<?> movies = DataProvider.getDbHelper().listObjects(ContentType.SUGGESTION, null);
        // Exactly one SUGGESTION item exists locally. Its uuid is the user's own copy, which the
        // server returns under that uuid.
        assertEquals(1, movies.size());
        Block copy = (Block) movies.get(0);
        assertEquals("Alien", app.getDataManager().getOwnedBlockByUuid2(copy.uuid).name);
    }
}
