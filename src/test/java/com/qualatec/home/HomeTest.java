package com.qualatec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.activities.HomeActivity;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.models.block.Block;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSeekBar;

/** Jobs 6 (home feed) and 7 (my notebooks): the home screen's first two pages. */
@RunWith(AppRunner.class)
public class HomeTest {
    @Rule public ServerRule server = new ServerRule();

    static Activity home(QualatecApplication app) throws Exception {
        return AppHost.launch(new Intent(app, HomeActivity.class));
    }

    @Test
    public void feedShowsMyNewItem() throws Exception {
        QualatecApplication app = Home.signUp("ann@example.com");
        Home.note("Milk", Home.notebook("Groceries"));
        Home.sync();

        Activity home = home(app);
        Home.await(() -> Home.find(home, "Milk") != null);
        assertNotNull(Home.find(home, app.getString(R.string.feed_scope_collab)));
    }

    @Test
    public void feedShowsAPhotoItemAndANoteWithTheirTitles() throws Exception {
        QualatecApplication app = Home.signUp("ann@example.com");
        Block trip = Home.notebook("Trip");
        Home.note("Milk", trip);
        Home.photo("Beach", trip);
        Home.sync();

        Activity home = home(app);
        Home.await(() -> Home.find(home, "Milk") != null && Home.find(home, "Beach") != null);
        assertTrue(Home.find(home, "Milk").getGlobalVisibleRect(new Rect()));
        assertTrue(Home.find(home, "Beach").getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void slidingTheScopeToNetworkShowsFollowedUsersPublicItems() throws Exception {
        QualatecApplication app = Home.signUp("ann@example.com");
        JSONObject bob = Home.userWithPublicItem("bob@example.com", "Tent");
        Home.call("POST", "/users/me/following/users", app.getStringPreference("token"),
                "{\"user\":\"" + bob.getString("uuid") + "\"}");

        Activity home = home(app);
        Home.await(() -> true);
        assertEquals(null, Home.find(home, "Tent"));
        SeekBar scope = home.findViewById(R.id.feed_scope_filter);
        scope.setProgress(90);
        ShadowSeekBar.class.cast(shadowOf(scope)).getOnSeekBarChangeListener().onStopTrackingTouch(scope);
        Home.await(() -> Home.find(home, "Tent") != null);
        assertNotNull(Home.find(home, app.getString(R.string.feed_scope_network)));
        assertEquals(1, app.getIntPreference("homeFeedScopePref"));
    }

    @Test
    public void notebooksTabListsMyNotebookAndOpensIt() throws Exception {
        QualatecApplication app = Home.signUp("ann@example.com");
        Block groceries = Home.notebook("Groceries");
        Home.sync();

        Activity home = home(app);
        home.findViewById(R.id.notebooks_icon).performClick();
        Home.await(() -> true);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        Home.tap(home, "Groceries");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyStuffActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(groceries.uuid, open.getStringExtra("notebookUuid"));
    }
}
