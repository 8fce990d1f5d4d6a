/*
 * Checks two system entry points. The store's install-referrer broadcast must be saved in shared
 * preferences. Item shortcuts, made either from an item page's menu or through the launcher's
 * shortcut picker, must reopen that item in FPVActivity. The broadcast test needs no sign-up; the
 * shortcut tests sign up and create an item first.
 */
package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupMenu;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.views.SpringListView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPopupMenu;

/** The store's install referrer is kept; an item's launcher shortcut opens the item. */
@RunWith(AppRunner.class)
public class LauncherTest {
    @Rule public ServerRule server = new ServerRule();

    @Test
    public void installReferrerIsStored() {
        QualatecApplication app = (QualatecApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // Sent as a broadcast limited to the app's package; Steps.idle lets the receiver run
        // before the preference is read.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage("com.qualatec")
                .putExtra("referrer", "utm_source=news"));
        Steps.idle();
        // The referrer is stored unchanged in the com.qualatec preferences, under the key held in
        // shared_preference_string_install_referrer.
        assertEquals("utm_source=news", app.getSharedPreferences("com.qualatec", Context.MODE_PRIVATE)
                .getString(app.getString(R.string.shared_preference_string_install_referrer), null));
    }

    @Test
    public void itemShortcutOpensTheItem() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Buy milk", null, null);
        Activity item = Steps.openItem(note.uuid);
        // The shortcut option lives in the item page's options popup; its listener is called
        // directly with that menu item.
        item.findViewById(R.id.fpv_toolbar_options_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.fpv_options_create_shortcut));

        // Takes the first recorded INSTALL_SHORTCUT broadcast; get fails the test if none was
        // sent.
        Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals("Buy milk", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Launches the shortcut's inner intent as the launcher would; it must land on FPVActivity
        // showing the item.
        Activity opened = AppHost.launch((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertEquals(FPVActivity.class, opened.getClass());
        assertTrue(AppHost.visibleTexts(opened).contains("Buy milk"));
    }

    @Test
    public void launcherShortcutPickerReturnsTheTappedItem() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Steps.item(ContentType.NOTE, "Buy milk", null, null);
        // ACTION_CREATE_SHORTCUT opens the item list as a picker, not as the usual screen.
        Activity picker = AppHost.launch(new Intent(Intent.ACTION_CREATE_SHORTCUT));
        assertEquals(MyStuffActivity.class, picker.getClass());
        assertTrue(AppHost.visibleTexts(picker).contains("Buy milk"));
        ListView list = ((SpringListView) picker.findViewById(R.id.mystuff_list_view)).getListView();
        // Taps the first visible row with its real view, position and id, as a user's tap delivers
        // them.
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), list.getItemIdAtPosition(list.getFirstVisiblePosition()));
        Steps.idle();

        // In picker mode a tap must not open the item. The picker finishes with RESULT_OK and
        // returns the shortcut instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent shortcut = shadowOf(picker).getResultIntent();
        assertEquals("Buy milk", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Activity opened = AppHost.launch((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertEquals(FPVActivity.class, opened.getClass());
        assertTrue(AppHost.visibleTexts(opened).contains("Buy milk"));
    }
}
