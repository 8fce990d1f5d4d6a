/*
 * Exercises sync against the test server. One test fires the periodic sync alarm and checks both
 * directions: a note queued locally reaches the server, and a note created on the server through
 * its API arrives in the local database. The other test stops the server and checks that the
 * failed sync keeps the local change queued. Both read the local command queue through
 * loadCommands to see what is still pending.
 */
package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.receivers.SyncReceiver;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Sync pushes queued local changes and pulls other devices' changes. */
@RunWith(AppRunner.class)
public class SyncTest {
    @Rule public ServerRule server = new ServerRule();

    @Test
    public void syncAlarmPushesLocalChangeAndPullsAnotherDevicesChange() throws Exception {
        // Auto sync is on in the settings (AutoSyncPreferenceChangeListener stores it so).
        ((QualatecApplication) RuntimeEnvironment.getApplication()).putBooleanPreference("autoSync", true);
        QualatecApplication app = Steps.signUp("ann@example.com");
        Block mine = Steps.note("Milk", null);
        String token = Steps.token("ann@example.com");
        String theirs = UUID.randomUUID().toString();
        Steps.call("POST", "/users/me/commands", token, "[{\"cmd\":\"create\",\"this\":\"/UUID(" + theirs
                + ")/\",\"type\":\"/UUID(" + ContentType.NOTE.uuid + ")/\"},{\"cmd\":\"set\",\"this\":\"/UUID("
                + theirs + ")/\",\"property\":\"name\",\"value\":\"Eggs\"}]");

        // The login sync set the periodic sync alarm; the system fires it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm must be the sync alarm; the assert below fails at once if
        // another alarm comes first.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(SyncReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarm.operation.send();

        // Waits for both halves at once: the server-made note is stored locally, and a one-entry
        // page of the command queue shows nothing pending, so the local note has been pushed.
        Steps.await(() -> DataProvider.getDbHelper().findByUuid(theirs) != null
                && DataProvider.getDbHelper().loadCommands(1, 1).pending.length() == 0);
        assertEquals("Eggs", DataProvider.getDbHelper().findByUuid(theirs).name);
        // Reading the note back from the server shows that the push carried its name, not only
        // that the queue emptied.
        JSONObject pushed = new JSONObject(Steps.call("GET", "/users/me/blocks/" + mine.uuid, token, null));
        assertEquals("Milk", pushed.getString("name"));
    }

    @Test
    public void failedSyncKeepsLocalChangeQueued() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Steps.note("Milk", null);
        // With the server stopped, the next sync fails at the network.
        server.server.stop();

        assertNotNull(Steps.syncError());
        // The queued command still holds the note's name; a page of 15 entries is wide enough to
        // include it.
        assertTrue(DataProvider.getDbHelper().loadCommands(1, 15).pending.toString().contains("Milk"));
    }
}
