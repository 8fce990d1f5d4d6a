/*
 * Robolectric tests of notebook collaboration, run against the server that the ServerRule field
 * provides. The owner signs up and creates a private notebook. The owner then invites a second
 * account through the collaborators screen and the invite form. The test logs out, signs up as
 * that account, and has it accept the invitation, reject it, or later lose its membership. Each
 * test reads the server's copy of the notebook with Steps.onServer to see whether the invitation,
 * the member status or the removal arrived. The helpers must run in order: setUp syncs the
 * notebook, invite sends the form, inviteeOpens switches account, and tapAndWait holds every step
 * until the progress dialog raised by the tap has closed.
 */
package com.qualatec.notebook;

import static com.qualatec.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.CollaboratorsActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collaborators and invitations. */
@RunWith(AppRunner.class)
public class CollaboratorsTest {
    /**
     * ServerRule is a JUnit rule, so it wraps every test method in this class, including the
     * sharedNotebook setup.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The owner's notebook from setUp; the tests find it by its uuid, both in the local database
     * and on the server.
     */
    Block notebook;

    @Before
    public void sharedNotebook() throws Exception {
        Steps.signUp("ann@example.com");
        notebook = NotebookCreatorTest.createNotebook("Recipes", false);
        // Synced at once, so the server already holds the notebook before any invitation names its
        // uuid.
        Steps.sync();
    }

    /** From the notebook's collaborators screen to the invite form; sends it to the recipients. */
    Activity invite(String recipients) throws Exception {
        // The options menu only records the collaborators screen as a started intent, so
        // Steps.nextStarted hands that intent to Steps.open to build the activity.
        shadowOf(MyStuffTest.open(notebook)).clickMenuItem(R.id.my_stuff_fragment_options_collab);
        Activity collaborators = Steps.open(Steps.nextStarted());
        // On the owner's collaborators screen, top_button leads to the invite form.
        collaborators.findViewById(R.id.top_button).performClick();
        Activity invite = Steps.open(Steps.nextStarted());
        // Lets the form's pending main-thread work finish before its fields are filled in.
        Steps.idle();
        ((TextView) invite.findViewById(R.id.collab_invite_to)).setText(recipients);
        ((TextView) invite.findViewById(R.id.collab_invite_message)).setText("Cook with me");
        // Sending raises a progress dialog, so tapAndWait returns only after that work and its
        // sync are over.
        tapAndWait(invite.findViewById(R.id.collab_invite_send_button));
        return invite;
    }

    /**
     * Taps a button whose work shows a progress dialog ("Sending invitations", "Accepting"), and waits
     * as a person does until it closes: the work's request and its sync are over.
     */
    static void tapAndWait(View button) {
        button.performClick();
        // Read right after the click, so this is the dialog the click raised; if no dialog has
        // ever been shown, progress is null and the await condition throws.
        Dialog progress = ShadowDialog.getLatestDialog();
        Steps.await(() -> !progress.isShowing());
    }

    /** Ann leaves; the invitee signs up and opens the notebook's collaborators screen. */
    Activity inviteeOpens() throws Exception {
        // After logout, the second account is signed up on the same app, so every screen from here
        // on acts for the invitee.
        Steps.logout();
        Steps.signUp("bob@example.com");
        // The invitee reaches the collaborators screen by a direct intent that carries the uuid
        // under "blockUuid", not through the notebook menu the owner used.
        Activity screen = Steps.open(new Intent(app(), CollaboratorsActivity.class).putExtra("blockUuid", notebook.uuid));
        Steps.idle();
        return screen;
    }

    @Test
    public void invitationReachesInviteeWhoAccepts() throws Exception {
        Activity form = invite("bob@example.com");
        // A members property on the server's copy shows that the invitation arrived; the form
        // finishes after that.
        Steps.await(() -> Steps.onServer(notebook.uuid).getProperty("/collab/members") != null);
        Steps.await(form::isFinishing);

        Activity screen = inviteeOpens();
        // Before accepting, the invitee's local copy of the notebook is marked as a pending
        // collaboration.
        assertTrue(DataProvider.getDbHelper().findByUuid(notebook.uuid).isCollabPending());
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.collab_accept_invitation)));
        // For a pending invitation, top_button accepts and bottom_button rejects; both show a
        // progress dialog.
        tapAndWait(screen.findViewById(R.id.top_button));

        // The server records the acceptance by setting the collab status to "member".
        Steps.await(() -> "member".equals(Steps.onServer(notebook.uuid).getString("/collab/status")));
    }

    @Test
    public void inviteeRejects() throws Exception {
        invite("bob@example.com");
        Steps.await(() -> Steps.onServer(notebook.uuid).getProperty("/collab/members") != null);

        Activity screen = inviteeOpens();
        tapAndWait(screen.findViewById(R.id.bottom_button));

        Steps.await(screen::isFinishing);
        // After a rejection, the server no longer returns the notebook to the invitee, and the
        // invitee's user block does not list it under workbooks.
        Steps.await(() -> Steps.onServer(notebook.uuid) == null);
        assertFalse(Steps.onServer(app().getUserBlock().uuid).getRawList("workbooks").contains(notebook.uuid));
    }

    @Test
    public void rejectedRecipientIsShownWithReason() throws Exception {
        // The owner invites their own address, which the server refuses.
        Activity form = invite("ann@example.com");
        Steps.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The form stays open when a recipient is refused, so the address can be corrected.
        assertFalse(form.isFinishing());

        // The toast pairs each refused address with its reason in parentheses, for example the
        // owner's address followed by " (" + the invite-self message + ")".
        assertEquals("ann@example.com (" + app().getString(R.string.collab_invite_fail_invite_self) + ")",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninvitedMemberLosesTheNotebook() throws Exception {
        invite("bob@example.com");
        Steps.await(() -> Steps.onServer(notebook.uuid).getProperty("/collab/members") != null);
        tapAndWait(inviteeOpens().findViewById(R.id.top_button));
        Steps.await(() -> "member".equals(Steps.onServer(notebook.uuid).getString("/collab/status")));
        Steps.logout();
        // The owner's account is entered again through app().signUp with Steps.PASSWORD; the app
        // is then reset and synced, so the notebook screen opens with the owner's data.
        app().signUp("ann@example.com", Steps.PASSWORD);
        app().reset();
        Steps.sync();

        shadowOf(MyStuffTest.open(notebook)).clickMenuItem(R.id.my_stuff_fragment_options_collab);
        Activity screen = Steps.open(Steps.nextStarted());
        ViewGroup members = screen.findViewById(R.id.collaborators_members_list);
        // Walks the member rows and taps the uninvite button on the row whose name reads "bob"; if
        // no row matches, nothing is tapped.
        for (int i = 0; i < members.getChildCount(); i++) {
            if ("bob".contentEquals(((TextView) members.getChildAt(i).findViewById(R.id.collab_member_name)).getText())) {
                members.getChildAt(i).findViewById(R.id.uninvite_btn).performClick();
            }
        }
        // Confirms the removal in the alert dialog raised by the uninvite button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Steps.idle();
        Steps.sync();
        // getFirst looks in the members list for an entry whose "/member/username" matches; null
        // means that member is gone from the server's copy.
        assertNull(Steps.onServer(notebook.uuid).getFirst("/collab/members", new Object[] {"/member/username", "bob"}));

        Steps.logout();
        app().signUp("bob@example.com", Steps.PASSWORD);
        app().reset();
        // Back as the removed account, the server no longer returns the notebook at all.
        assertNull(Steps.onServer(notebook.uuid));
    }
}
