/*
 * Shows and manages a block's collaboration: its members, invite and leave buttons, and whether it
 * is public. The block is found by a UUID from the launch intent or from setBlockUuid. A pending
 * invitation (isCollabPending) clears canEdit and switches the screen into accept-or-reject mode.
 * setupDialog wires the buttons and share section once, while onResume reloads the block from the
 * database and rebuilds the member list, so changes made through the listener classes show up on
 * return.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.List;

public class CollaboratorsFragment extends QualatecFragment {
  PickerActions listener;
  Block block = null;
  private View rootView = null;
  private String blockUuid;

  boolean canEdit = true;
  private Button bottomButton;

  /**
   * Looks up the member entry under /collab/members whose /member/uuid matches; returns null when
   * no block is loaded.
   */
  static Block findMember(CollaboratorsFragment fragment, String memberUuid) {
    return fragment.block != null
        ? (Block) fragment.block.getFirst("/collab/members", new Object[]{"/member/uuid", memberUuid}) : null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.collaborators_fragment, container, false);
    // An intent extra overrides a UUID given through setBlockUuid; without the extra, the setter's
    // value is kept.
    if (getLaunchIntent().hasExtra("blockUuid")) {
      blockUuid = getLaunchIntent().getStringExtra("blockUuid");
    }
    setupDialog(v);

    return v;
  }

  @Override
  protected final void setupDialog(View v) {
    super.setupDialog(v);

    rootView = v;

    // With no UUID or no stored block, setup stops before any button is wired and block stays
    // null, so onResume skips the member list too.
    if (TextUtils.isEmpty(blockUuid)) return;

    block = DataProvider.getDbHelper().findByUuid(blockUuid);
    if (block == null) return;

    canEdit = !block.isCollabPending();
    // Pending invitations are titled with the block's name, otherwise with the contributors
    // string.
    if (!canEdit) {
      ((QualatecActivity) getActivity()).setFragmentTitle(this, block.getString("name"));
    } else {
      ((QualatecActivity) getActivity()).setFragmentTitle(this,
        getResources().getString(R.string.collab_contributors));
    }

    Button inviteBtn = (Button) v.findViewById(R.id.top_button);
    inviteBtn.setOnClickListener(new CollaboratorsAddClickListener(this));
    // In pending mode the top button reads as accepting the invitation instead of inviting; the
    // same listener handles both.
    inviteBtn.setText(canEdit ?
        getApp().getResources().getString(R.string.collab_invite_contributors) :
        getApp().getResources().getString(R.string.collab_accept_invitation));

    bottomButton = (Button) v.findViewById(R.id.bottom_button);
    bottomButton.setOnClickListener(new CollaboratorLeaveListener(this));
    // Likewise, the bottom button either leaves the notebook or rejects the invitation.
    String bottomBtnText = canEdit ? getApp().getResources().getString(R.string.collab_leave_notebook) :
      getApp().getResources().getString(R.string.collab_reject_invitation);
    bottomButton.setText(bottomBtnText);

    // Found from the root view; updateShareSection looks up the same id within the share container
    // and keeps it in step with block.published.
    ToggleButton publicToggle = (ToggleButton) rootView.findViewById(R.id.collaborators_public_toggle);
    publicToggle.setChecked(block.published);
    publicToggle.setOnClickListener(new CollaboratorsToggleListener(this));

    updateShareSection();
  }

  public final void setListener(PickerActions listener) {
    this.listener = listener;
  }

  /**
   * Needs setupDialog to have set rootView and block. Pending invitations hide the share area;
   * otherwise its toggle, texts and lock icon all follow block.published.
   */
  final void updateShareSection() {
    View shareContainer = rootView.findViewById(R.id.collaborators_share_container);
    if (block.isCollabPending()) {
      shareContainer.setVisibility(View.GONE);
    } else {
      shareContainer.setVisibility(View.VISIBLE);
      ToggleButton pinnedToggle = (ToggleButton) shareContainer.findViewById(R.id.collaborators_public_toggle);
      pinnedToggle.setChecked(block.published);

      TextView publicText =
          (TextView) shareContainer.findViewById(R.id.collaborators_public_text);
      publicText.setText(block.published ? "This qualatec is public." : "This qualatec is private.");

      TextView publicTextDetails =
          (TextView) shareContainer.findViewById(R.id.collaborators_public_text_details);
      publicTextDetails.setText(block.published ?
          "Anyone can view or follow this qualatec, as well as spring items from it." :
          "Only the members below will be able to view or edit this qualatec.");

      ImageView lockIcon =
          (ImageView) shareContainer.findViewById(R.id.collaborators_public_lock_icon);
      lockIcon.setImageResource(block.published ?
          R.drawable.icon_75_lock_open : R.drawable.icon_75_lock_closed);
    }
  }

  final void refreshMembers() {
    LinearLayout membersList = (LinearLayout) rootView.findViewById(R.id.collaborators_members_list);

    List<Block> members = block.getCollabMembers();
    // While editing, the leave button is hidden until there are at least two members, so a sole
    // member sees none; in pending mode the button always shows so the invitation can be rejected.
    if (canEdit && members.size() < 2) {
      bottomButton.setVisibility(View.GONE);
    } else {
      bottomButton.setVisibility(View.VISIBLE);
    }
    // Clearing first keeps repeated resumes from stacking duplicate rows.
    membersList.removeAllViews();

    String currentUserUuid = QualatecApplication.getInstanceLegacy().getUserUuid();
    Block currentUserBlock = QualatecApplication.getInstanceLegacy().getUserDataModel();
    for (final Block member : members) {
      String email, status;
      boolean isMe;
      // The current user's own block is matched by identity and shown with the app's username and
      // a fixed member status; other entries are matched to the user by UUID.
      if (currentUserBlock == member) {
        email = QualatecApplication.getInstanceLegacy().getUsername();
        status = "member";
        isMe = true;
      } else {
        isMe = currentUserUuid.equals(member.getMemberUuid());
        email = member.getMemberUsername();
        // Falls back to the email address when the member has no username.
        if (email.length() == 0) email = member.getMemberEmail();
        status = member.getMemberStatus();
      }

      View memberView = getInflater().inflate(R.layout.collaborators_member, null);

      ImageView userImage = (ImageView) memberView.findViewById(R.id.collab_member_image);
      TextView userName = (TextView) memberView.findViewById(R.id.collab_member_name);
      TextView userStatus = (TextView) memberView.findViewById(R.id.collab_member_status);
      UiUtils.loadSilhouette(getTracker(), userImage, email);
      userName.setText(email);
      userStatus.setText(status + (isMe ? " (you)" : ""));

      membersList.addView(memberView);

      SpringTextView removeBtn = (SpringTextView) memberView.findViewById(R.id.uninvite_btn);
      // No remove button appears on the user's own row or while the invitation is pending.
      if (isMe || !canEdit) {
        removeBtn.setVisibility(View.GONE);
      } else {
        removeBtn.setOnClickListener(new CollaboratorRemoveClickListener(this, member));
      }
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // If the reload finds nothing, the old block stays and the list is not rebuilt.
    if (block != null) {
      Block reloaded = DataProvider.getDbHelper().findByUuid(block.uuid);
      if (reloaded != null) {
        block = reloaded;
        refreshMembers();
      }
    }
  }

  public final void setBlockUuid(String blockUuid) {
    this.blockUuid = blockUuid;
  }
}
