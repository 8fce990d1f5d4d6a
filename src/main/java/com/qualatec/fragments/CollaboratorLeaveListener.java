/*
 * Handles the leave button on the collaborators screen. It starts a collaboration action for the
 * current user's own membership, which is looked up by the user's uuid.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.CollabAction;
import com.qualatec.alarms.CollabHelper;

final class CollaboratorLeaveListener implements View.OnClickListener {
  final CollaboratorsFragment fragment;

  CollaboratorLeaveListener(CollaboratorsFragment collaboratorsFragment)
  {
    this.fragment = collaboratorsFragment;
  }

  @Override
  public final void onClick(View view) {
    // A user who can edit deletes the membership, and the fragment closes when the action is done.
    // Anyone else rejects the invitation, and the screen is refreshed through RefreshCallback.
    if (this.fragment.canEdit)
    {
      new CollabHelper().startCollaboration(this.fragment.getQualatecActivity(), CollaboratorsFragment.findMember(this.fragment, QualatecApplication.getInstanceLegacy().getUserUuid()), CollabAction.DELETE, R.string.collab_leaving, R.string.collab_leaving_notebook, new LeaveActionCallback(this), null);
    }
    else
    {
      new CollabHelper().startCollaboration(this.fragment.getQualatecActivity(), CollaboratorsFragment.findMember(this.fragment, QualatecApplication.getInstanceLegacy().getUserUuid()), CollabAction.REJECT, R.string.collab_rejecting, R.string.collab_rejecting_invitation, new RefreshCallback(this), null);
    }
  }
}
