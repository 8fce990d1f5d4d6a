/*
 * Follows the tour that OnboardingActivity gives a signed-in user, against the ServerRule test
 * server. start() opens the app through its launcher intent so the app's own start-up routing
 * picks the screen, and serverUserData reads the user's data block from the server in sync format
 * with the stored token, showing what actually reached the server. The tests cover a new user
 * finishing the tour, the first page listing another user's published items, and a user who saw an
 * older tour going straight to Home.
 */
package com.qualatec.signup;

import static com.qualatec.Steps.await;
import static com.qualatec.Steps.nextStarted;
import static com.qualatec.Steps.open;
import static com.qualatec.Steps.request;
import static com.qualatec.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.activities.HomeActivity;
import com.qualatec.activities.OnboardingActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The onboarding tour after sign-up. */
@RunWith(AppRunner.class)
public class OnboardingTest {
    @Rule public ServerRule server = new ServerRule();

    final QualatecApplication app = QualatecApplication.getInstance();

    Activity start() throws Exception {
        return AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    String serverUserData() {
        return request("GET", "/users/me/blocks/" + app.getUserData() + "?format=sync", null,
                "X-Spring-Token", app.getStringPreference("token"))[1];
    }

    @Test
    public void newUserTourEndsOnHomeAndTheServerRemembersIt() throws Exception {
        app.login("ann@example.com", "secret1");
        Activity onboarding = start();
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        tap(onboarding, R.id.onboarding_new_user_fragment_button);
        // Four Next taps after the new-user button finish the tour, which then starts
        // HomeActivity.
        for (int page = 0; page < 4; page++) {
            tap(onboarding, R.id.onboarding_pager_fragment_next_button);
        }

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        open(home);
        // The sync to the server runs in the background, so await polls until the marker
        // "/user/onboarding/4.0" shows up there; once it is recorded, a fresh start opens
        // HomeActivity instead of the tour.
        await(() -> serverUserData().contains("/user/onboarding/4.0"));
        assertEquals(HomeActivity.class, start().getClass());
    }

    @Test
    public void firstTourPageListsAnotherUsersPublicItems() throws Exception {
        // Signs bob up directly on the server; the token comes back wrapped as /UUID(…)/ and the
        // pattern strips both ends, so "/UUID(x)/" becomes "x" for the X-Spring-Token header.
        String bob = new JSONObject(request("POST", "/users", "{\"email\":\"bob@example.com\",\"password\":\"pw\"}")[1])
                .getString("token").replaceAll("^/UUID\\(|\\)/$", "");
        // Set starts with a comma so it can follow a create directly, and its value is inserted as
        // raw JSON, which is why names carry their own escaped quotes and "in" is a JSON array
        // holding one UUID reference.
        String set = ",{\"cmd\":\"set\",\"this\":\"/UUID(%s)/\",\"property\":\"%s\",\"value\":%s}";
        String create = "{\"cmd\":\"create\",\"type\":\"/Type(%s)/\",\"this\":\"/UUID(%s)/\"}";
        String nb = "aa300000-0000-4000-8000-000000000001", tent = "aa300000-0000-4000-8000-000000000002",
                lamp = "aa300000-0000-4000-8000-000000000003", in = "[\"/UUID(" + nb + ")/\"]";
        // One batch makes a published workbook and two notes, Tent and Lamp, that belong to it,
        // all under bob's token.
        request("POST", "/users/me/commands", "[" + String.format(create, "Workbook", nb) + String.format(set, nb, "/meta/published", "true")
                + "," + String.format(create, "Note", tent) + String.format(set, tent, "name", "\"Tent\"") + String.format(set, tent, "workbooks", in)
                + "," + String.format(create, "Note", lamp) + String.format(set, lamp, "name", "\"Lamp\"") + String.format(set, lamp, "workbooks", in)
                + "]", "X-Spring-Token", bob);

        app.login("ann@example.com", "secret1");
        Activity onboarding = start();
        tap(onboarding, R.id.onboarding_new_user_fragment_button);

        ListView list = onboarding.findViewById(R.id.onboarding_list_fragment_list);
        // The list fills asynchronously, and its progress view must be gone once the four rows are
        // in.
        await(() -> list.getCount() == 4);
        assertEquals(View.GONE, onboarding.findViewById(R.id.onboarding_list_fragment_progress).getVisibility());
        List<String> shown = new ArrayList<>();
        // Each row is selected and the looper idled before the visible texts are collected, so
        // rows that are not on screen together all get read; the collected list doubles as the
        // failure message.
        for (int row = 0; row < list.getCount(); row++) {
            list.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
            shown.addAll(AppHost.visibleTexts(onboarding));
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Popular items", "Tent", "Lamp")));
    }

    @Test
    public void userWhoSawTheOldTourIsOfferedToGoStraightHome() throws Exception {
        app.login("ann@example.com", "secret1");
        // Marks only the older "/user/onboarding" alert as seen, which still routes to the tour
        // but lets the existing-user button go home; after that tap a relaunch opens HomeActivity
        // directly.
        Transaction transaction = DataProvider.getDbHelper().createAdapter();
        transaction.addProperty(app.getUserDataModel(), "alertsViewed", "/user/onboarding");
        transaction.flushChanges();

        Activity onboarding = start();
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        tap(onboarding, R.id.onboarding_existing_user_button_1);

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(HomeActivity.class, start().getClass());
    }
}
