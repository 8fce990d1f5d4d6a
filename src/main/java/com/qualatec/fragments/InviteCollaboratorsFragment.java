/*
 * Lets the user invite people by address to the current notebook and reports which invitations the
 * server turned down. setupDialog wires the recipient and message fields, a grid of recent
 * collaborators drawn from the user's other workbooks, the send button and a contact-pick button.
 * The listeners call the static helpers with the fragment passed in. sendInvites hands the comma
 * separated recipients to the data manager as a tracked task. handleInviteFailures turns the
 * "invite-failure" part of a reply into a toast, and appendRecipient adds one address at a time to
 * the recipients field.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.alarms.ModifiedDateComparator;
import com.qualatec.models.block.Block;
import com.qualatec.util.StringUtils;
import com.qualatec.util.collect.AnalyticsEvent;
import com.qualatec.util.contacts.ContactAccessor;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InviteCollaboratorsFragment extends QualatecFragment {
  /**
   * Set in setupDialog from the application's current notebook; its uuid names the notebook the
   * invitations are sent for.
   */
  Block notebook = null;
  TextView recipientsView = null;
  TextView messageView = null;
  final ContactAccessor contactAccessor = ContactAccessor.getInstance();
  /**
   * Maps each failure reason code the server may report to the string resource shown beside the
   * rejected recipient; a reason not listed here shows the recipient alone.
   */
  static final Map failureMessages = new AnalyticsEvent(
      "already-member", R.string.collab_invite_fail_already_member,
      "invite-self", R.string.collab_invite_fail_invite_self,
      "invalid-email", R.string.collab_invite_fail_invalid_email
  );

  /**
   * Does nothing at all when the recipients field is blank, and shows a toast instead of sending
   * when there is no network. The progress display is raised before the task starts, and
   * InviteResultListener receives the task's outcome.
   */
  static void sendInvites(InviteCollaboratorsFragment fragment) {
    String recipients = fragment.recipientsView.getText().toString();
    String message = fragment.messageView.getText().toString();
    if(!StringUtils.isBlank(recipients)) {
      if(QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
        ((QualatecActivity) fragment.getActivity()).showProgress(
            fragment.getApp().getResources().getString(R.string.sending),
            fragment.getApp().getResources().getString(R.string.collab_sending_invitations));
        QualatecActivity activity = (QualatecActivity) fragment.getActivity();
        String notebookUuid = fragment.notebook.uuid;
        // The split does not trim, so "ann, bob" becomes "ann" and " bob", and two adjacent commas
        // leave an empty entry between them.
        List recipientList = Arrays.asList(recipients.split(","));
        activity.trackTask(QualatecApplication.getInstanceLegacy().getDataManager()
            .inviteCollaborators(notebookUuid, recipientList, message), new InviteResultListener(fragment));
      }
      else {
        Toast.makeText(fragment.getActivity(), R.string.error_no_internet_connection, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Example: with "ann" in the field, appending "bob" gives "ann, bob"; with the field empty it
   * gives just "bob". The cursor then moves to the end, which needs the recipients view to be an
   * EditText.
   */
  static void appendRecipient(InviteCollaboratorsFragment fragment, String recipient) {
    String current = fragment.recipientsView.getText().toString();
    String updated = (current.length() > 0 ? current + ", " : current) + recipient;
    fragment.recipientsView.setText(updated);
    ((EditText) fragment.recipientsView).setSelection(updated.length());
  }

  /**
   * Shows the recipients the server rejected, with the reason where one is known.
   *
   * @return true if the response holds an invite failure section
   */
  static boolean handleInviteFailures(InviteCollaboratorsFragment fragment, JSONObject response) {
    // No section returns false; a present section returns true even when no recipient in it
    // produced any text, and the toast is shown only when some text was built.
    JSONObject failures = response.optJSONObject("invite-failure");
    boolean hasFailures;
    if(failures != null) {
      StringBuilder builder = new StringBuilder();
      // Each key is a rejected recipient and its value is the server's reason code for that
      // recipient.
      Iterator<String> iterator = failures.keys();
      while(iterator.hasNext()) {
        String recipient = iterator.next();
        String reason = failures.optString(recipient);
        if(reason != null) {
          if(builder.length() > 0) {
            builder.append(", ");
          }
          builder.append(recipient);
          // The reason is compared with every known code, and a match appends its localised text
          // in parentheses after the recipient, giving "bob (reason text)".
          for(String key : (Set<String>) failureMessages.keySet()) {
            if(key.equals(reason)) {
              builder.append(" (")
                  .append(fragment.getApp().getResources().getString(((Integer) failureMessages.get(key)).intValue()))
                  .append(")");
            }
          }
        }
      }
      if(builder.length() > 0) {
        Toast.makeText(fragment.getActivity(), builder.toString(), Toast.LENGTH_LONG).show();
      }
      hasFailures = true;
    }
    else {
      hasFailures = false;
    }
    return hasFailures;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.invite_collaborators_fragment, container, false);
    setupDialog(rootView);
    return rootView;
  }

  @Override
  protected final void setupDialog(View rootView) {
    super.setupDialog(rootView);
    // Views and listeners are set up only when a current notebook exists; without one,
    // recipientsView and messageView stay null and the layout is shown unwired.
    notebook = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
    if(notebook != null) {

      ((QualatecActivity) getActivity()).setFragmentTitle(this, getResources().getString(R.string.collab_invite_contributors_title));

      recipientsView = (TextView) rootView.findViewById(R.id.collab_invite_to);
      messageView = (TextView) rootView.findViewById(R.id.collab_invite_message);

      GridView grid = (GridView) rootView.findViewById(R.id.collab_invite_recent_members_grid);
      List<AnalyticsEvent> recentRecipients = getRecentRecipients(notebook);

      // Without any recent collaborators both the recent members view and its grid are hidden.
      if(recentRecipients.size() > 0) {
        grid.setAdapter(new CollaboratorsAdapter(this, (QualatecActivity) getActivity(), recentRecipients));
        grid.setOnItemClickListener(new CollaboratorClickListener(this, recentRecipients));
      }
      else {
        rootView.findViewById(R.id.collab_invite_recent_members).setVisibility(View.GONE);
        rootView.findViewById(R.id.collab_invite_recent_members_grid).setVisibility(View.GONE);
      }

      Button sendButton = (Button) rootView.findViewById(R.id.collab_invite_send_button);
      sendButton.setOnClickListener(new InviteClickListener(this));

      ImageButton pickContactButton = (ImageButton) rootView.findViewById(R.id.contact_pick_btn);
      pickContactButton.setOnClickListener(new PickContactClickListener(this));
    }
  }

  /**
   * Iterates over all notebooks to get a set of members. No duplicates, no current members.
   */
  List<AnalyticsEvent> getRecentRecipients(Block notebook) {
    // list holds the result entries, keys the usernames or emails already added, and nbMemebers
    // the member uuids of the given notebook, who are left out of the result.
    List<AnalyticsEvent> list = new LinkedList<AnalyticsEvent>();
    Set<String> keys = new HashSet<String>();
    Set<String> nbMemebers = new HashSet<String>();

    // get nb members
    if(notebook != null) {
      List<Block> members = (List<Block>) notebook.getProperty("/collab/members");
      if(members != null) {
        for(Block member : members) {
          nbMemebers.add((String) member.getProperty("/member/uuid"));
        }
      }
    }

    // Every workbook of the user that has at least one member is scanned, skipping the given
    // notebook itself.
    List<Block> books = (List<Block>) QualatecApplication.getInstanceLegacy().getUserBlock().getWorkbooks();
    for(Block book : books) {
      if(book.sizeOf("/collab/members") > 0 && (notebook == null || !book.uuid.equals(notebook.uuid))) {
        // this nb has members, collect them
        List<Block> members = (List<Block>) book.getProperty("/collab/members");
        if(members != null) {
          for(Block member : members) {
            if(!nbMemebers.contains(member.getProperty("/member/uuid"))) {
              // key stays null for the signed-in user, so that member is never added.
              String key = null;

              if(!QualatecApplication.getInstanceLegacy().getUserUuid().equals(member.getMemberUuid())) {
                // The username is preferred as the key and the email is used only when the
                // username is null; example: a member with username "ann" found in two workbooks
                // is added once, from the first workbook scanned.
                String username = member.getMemberUsername();
                if(username != null && (StringUtils.isBlank("") || username.startsWith(""))) {
                  key = username;
                }
                else {
                  String email = member.getMemberEmail();
                  if(email != null && (StringUtils.isBlank("") || email.startsWith(""))) {
                    key = email;
                  }
                }
              }

              if(key != null && !keys.contains(key)) {
                keys.add(key);
                // Each entry records the member's uuid, username, email, image and a modified date
                // built from the member's lastModified value.
                list.add(new AnalyticsEvent(
                        "uuid", member.getMemberUuid(),
                        "username", member.getMemberUsername(),
                        "email", member.getMemberEmail(),
                        "image", member.getMemberImage(),
                        "modified", new Date(member.lastModified))
                );
              }
            }
          }
        }
      }
    }

    // Ordering is left to ModifiedDateComparator, applied after all workbooks are scanned.
    Collections.sort(list, new ModifiedDateComparator());
    return list;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 with RESULT_OK is handled, by handing the returned contact URI to a new
    // LoadContactTask; other results are ignored and the superclass is not called.
    if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
      Uri contactData = data.getData();
      LoadContactTask task = new LoadContactTask(this);
      task.execute(contactData);
    }
  }
}
