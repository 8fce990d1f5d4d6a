/*
 * Checks the home screen's feed and notebooks pages by signing up, creating data through Steps and
 * HTTP calls, syncing, and then launching HomeActivity to look for rendered text or pixels. photo
 * builds a photo item with a real local preview file, and notebookView finds the drawn notebook
 * cover so its row can be rendered into a bitmap. Each test signs up afresh and syncs its data
 * before the screen opens, so the feed has it to show.
 */
package com.qualatec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.HomeActivity;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.views.NotebookView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSeekBar;

/** The home screen's first two pages: the home feed and my notebooks. */
@RunWith(AppRunner.class)
public class HomeTest {
    @Rule public ServerRule server = new ServerRule();

    static Activity home(QualatecApplication app) throws Exception {
        // Every test opens the home screen through this explicit intent.
        return AppHost.launch(new Intent(app, HomeActivity.class));
    }

    @Test
    public void feedShowsMyNewItem() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Steps.note("Milk", Steps.notebook("Groceries"));
        // Syncing before launch puts the note on the server before the feed loads.
        Steps.sync();

        Activity home = home(app);
        Steps.await(() -> Steps.find(home, "Milk") != null);
        // The collaboration scope label is the one shown when the feed first opens.
        assertNotNull(Steps.find(home, app.getString(R.string.feed_scope_collab)));
    }

    /** A photo item with its local preview file, as the photo screen saves it. */
    static Block photo(String name, Block notebook) throws Exception {
        // A 40 by 30 JPEG at quality 90 is written into the cache dir so the preview URI points at
        // a file that can be decoded.
        File file = new File(Steps.app().getCacheDir(), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block photo = t.createItem(ContentType.PHOTO);
        t.setProperty(photo, "name", name);
        t.setProperty(photo, "droidLocalPreview", Uri.fromFile(file).toString());
        t.attachWorkbook(notebook, photo);
        // The item, its properties and its notebook link are written in one step before the block
        // is returned.
        t.flushChanges();
        return photo;
    }

    @Test
    public void feedShowsAPhotoItemAndANoteWithTheirTitles() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block trip = Steps.notebook("Trip");
        Steps.note("Milk", trip);
        photo("Beach", trip);
        Steps.sync();

        Activity home = home(app);
        Steps.await(() -> Steps.find(home, "Milk") != null && Steps.find(home, "Beach") != null);
        // getGlobalVisibleRect returns true only when part of the view lies on screen, so these
        // prove the rows are laid out visibly, not just present.
        assertTrue(Steps.find(home, "Milk").getGlobalVisibleRect(new Rect()));
        assertTrue(Steps.find(home, "Beach").getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void slidingTheScopeToNetworkShowsFollowedUsersPublicItems() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        JSONObject bob = Steps.userWithPublicItem("bob@example.com", "Tent");
        // The follow goes over HTTP with the app's stored token.
        Steps.call("POST", "/users/me/following/users", app.getStringPreference("token"),
                "{\"user\":\"" + bob.getString("uuid") + "\"}");

        Activity home = home(app);
        Steps.idle();
        // In the starting scope, the followed user's public item is not shown.
        assertEquals(null, Steps.find(home, "Tent"));
        SeekBar scope = home.findViewById(R.id.feed_scope_filter);
        // setProgress does not call onStopTrackingTouch, so the test calls it through the shadow's
        // listener to act like a finger leaving the slider.
        scope.setProgress(90);
        ShadowSeekBar.class.cast(shadowOf(scope)).getOnSeekBarChangeListener().onStopTrackingTouch(scope);
        Steps.await(() -> Steps.find(home, "Tent") != null);
        assertNotNull(Steps.find(home, app.getString(R.string.feed_scope_network)));
        // Sliding to 90 is expected to store the scope preference as 1.
        assertEquals(1, app.getIntPreference("homeFeedScopePref"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notebooksTabListsMyNotebookAndOpensIt() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block groceries = Steps.notebook("Groceries");
        Steps.sync();

        Activity home = home(app);
        home.findViewById(R.id.notebooks_icon).performClick();
        Steps.idle();
        // Tapping the notebooks icon moves the pager to page index 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        // The notebook's binding strip, as the list draws its row.
        NotebookView cover = notebookView(home.getWindow().getDecorView());
        View row = (View) cover.getParent();
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        // getLeft and getTop are relative to the row, the cover's parent, so they index the row's
        // bitmap directly; a cover at left 16, top 8, height 100 is sampled at (18, 58), two
        // pixels inside its left edge at half height.
        assertEquals(cover.getBindingColor(), drawn.getPixel(cover.getLeft() + 2, cover.getTop() + cover.getHeight() / 2));
        Steps.tap(home, "Groceries");
        // The tap only records the started intent; it is launched by hand below to check the
        // opened screen.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyStuffActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(groceries.uuid, open.getStringExtra("notebookUuid"));
        Activity notebook = AppHost.launch(open);
        TextView title = ((MyStuffActivity) notebook).getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("Groceries", title.getText().toString());
        assertTrue(title.isShown());
    }

    static NotebookView notebookView(View view) {
        // Depth-first search returning the first shown NotebookView, or null; the loop's
        // instanceof test stops at leaf views.
        if (view instanceof NotebookView && view.isShown()) {
            return (NotebookView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NotebookView found = notebookView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
