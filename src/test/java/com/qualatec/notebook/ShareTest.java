/*
 * Covers the share dialog: creating, reading and removing a notebook's link, choosing a target
 * app, sharing single items, and publishing. Setup signs up, creates and syncs a notebook and
 * opens its screen; share opens the dialog from the menu and waits for its progress indicator to
 * hide, which marks the end of the link lookup. Started activities are drained before each click
 * whose intent is checked, so the next started activity is the one under test.
 */
package com.qualatec.notebook;

import static com.qualatec.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Share a notebook through its link. */
@RunWith(AppRunner.class)
public class ShareTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The notebook created in setup; its uuid is checked after publishing.
     */
    Block notebook;
    /**
     * The notebook's screen whose menu opens the share dialog.
     */
    MyStuffActivity screen;

    @Before
    public void notebook() throws Exception {
        Steps.signUp("ann@example.com");
        // Synced at once so the server knows the notebook before any link is asked for.
        notebook = NotebookCreatorTest.createNotebook("Recipes", false);
        Steps.sync();
        screen = MyStuffTest.open(notebook);
    }

    /** Opens the share dialog from the notebook's menu and waits until it knows the link. */
    Dialog share() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.my_stuff_options_share);
        // The click does not return the dialog, so the latest one shown is taken from
        // ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Steps.await(() -> dialog.findViewById(R.id.share_dialog_springme_link_progress).getVisibility() == View.GONE);
        return dialog;
    }

    void clickAndWait(Dialog dialog, int id) throws Exception {
        // The same progress indicator is awaited after every link action.
        dialog.findViewById(id).performClick();
        Steps.await(() -> dialog.findViewById(R.id.share_dialog_springme_link_progress).getVisibility() == View.GONE);
    }

    static String link(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.share_dialog_springme_link_text)).getText().toString();
    }

    @Test
    public void createdLinkIsSharedAndKept() throws Exception {
        Dialog dialog = share();
        // No link exists yet, so the create button is offered.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_dialog_springme_link_create_button).getVisibility());
        // The empty loop drains activities started earlier, so the chooser is the next one left.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the notebook screen the creator opened
        }
        dialog.findViewById(R.id.share_dialog_springme_link_create_button).performClick();
        // peek leaves the intent in place for the get below.
        Steps.await(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the new link and whose subject is the
        // notebook's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String url = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url, url.startsWith("http://127.0.0.1:8642/s/"));
        assertEquals("Recipes", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Opening the dialog again shows the same link, so it was kept rather than made per share.
        assertEquals(url, link(share()));
    }

    @Test
    public void removedLinkIsGone() throws Exception {
        Dialog dialog = share();
        // Makes a new link first so there is one to remove.
        clickAndWait(dialog, R.id.share_dialog_change_link_new);
        String url = link(dialog);
        assertTrue(url, url.startsWith("http://"));
        // The change button opens the choices that include remove.
        dialog.findViewById(R.id.share_dialog_springme_link_change_button).performClick();
        clickAndWait(dialog, R.id.share_dialog_change_link_remove);

        Dialog again = share();
        // After removal, the link text is empty and the create button returns.
        assertEquals("", link(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.share_dialog_springme_link_create_button).getVisibility());
    }

    @Test
    public void targetsWithTheSameLabelOpenTheAppOfTheirRow() throws Exception {
        // Two send targets share one label but differ by package, so only the package tells the
        // clicked row apart.
        for (String pkg : new String[] {"com.one", "com.two"}) {
            ResolveInfo target = new ResolveInfo();
            target.nonLocalizedLabel = "Mail";
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = pkg;
            target.activityInfo.name = pkg + ".Send";
            target.activityInfo.applicationInfo = new ApplicationInfo();
            target.activityInfo.applicationInfo.packageName = pkg;
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        }
        // A link must exist before the dialog lists targets; share is opened again to read the
        // list.
        clickAndWait(share(), R.id.share_dialog_change_link_new);
        ListView targets = share().findViewById(R.id.share_dialog_targets_list);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the notebook screen the creator opened
        }
        // Row 0 is expected to belong to the first registered package.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);

        assertEquals("com.one", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Shares the item from its page through a new link, and returns the intent sent to the chosen app. */
    static Intent shareItem(Block item) throws Exception {
        Steps.sync();
        Activity page = Steps.openItem(item.getId());
        page.findViewById(R.id.fpv_toolbar_options_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Steps.await(() -> dialog.findViewById(R.id.share_dialog_springme_link_progress).getVisibility() == View.GONE);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the screens opened before
        }
        dialog.findViewById(R.id.share_dialog_springme_link_create_button).performClick();
        // The next started intent is the chooser; its wrapped send intent is returned.
        return Steps.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void noteWithAPhotoKnownByItsKeySharesItOverHttps() throws Exception {
        // A photo item known only by its storage key, referenced from the note's photo property.
        Block photo = Steps.item(ContentType.PHOTO, "Beach", "key", "beach.jpg");
        Intent send = shareItem(Steps.item(ContentType.DATE_CONTEXT, "Beach", "photo", photo));
        // The stream is an https address built from the photo's key.
        assertEquals(Uri.parse("https://user-data.storage.example/beach.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noteWithAStylesheetSharesOnlyItsText() throws Exception {
        Intent send = shareItem(Steps.item(ContentType.DATE_CONTEXT, "Menu", "text", "<style>p { color: red; }</style><p>Soup</p>"));
        // Style rules are dropped and only the paragraph's text is sent; trim ignores surrounding
        // whitespace.
        assertEquals("Soup", send.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    @Test
    public void publishingMakesNotebookPublic() throws Exception {
        Dialog dialog = share();
        // The privacy lock asks for confirmation before publishing.
        dialog.findViewById(R.id.share_dialog_privacy_lock).performClick();
        dialog.findViewById(R.id.share_dialog_publish_confirm).performClick();
        Steps.idle();

        // The local block is published at once, and the server copy only after a sync.
        assertTrue(DataProvider.getDbHelper().findByUuid(notebook.uuid).published);
        Steps.sync();
        assertTrue(Steps.onServer(notebook.uuid).published);
    }
}
