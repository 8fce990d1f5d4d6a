/*
 * Handles the collaborator add button in two modes. An editor either gets a limit message or has
 * the fragment closed before its picker listener's onCancel runs. A non-editor instead starts
 * accepting the invitation for the current user's member entry, and the fragment refreshes when
 * that finishes.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.CollabAction;
import com.qualatec.alarms.CollabHelper;
import com.qualatec.util.widgets.AlertDialogs;

import java.util.List;

final class CollaboratorsAddClickListener implements View.OnClickListener {
	final CollaboratorsFragment collaboratorsFragment;

	CollaboratorsAddClickListener(CollaboratorsFragment collaboratorsFragment) {
		this.collaboratorsFragment = collaboratorsFragment;
	}

	@Override
	public final void onClick(View v) {
		if (this.collaboratorsFragment.canEdit) {
			List users = (List) this.collaboratorsFragment.block.getProperty("/collab/members");
			// Twenty-five members is the cap; a missing member list counts as room to add.
			if (users != null && users.size() >= 25) {
				AlertDialogs.showMessage(this.collaboratorsFragment.getActivity(), "This notebook has the maximum number of users");
			} else if (this.collaboratorsFragment.listener != null) {
				// The listener is held in a local before the fragment closes, and onCancel runs
				// only after the close.
				PickerActions action = this.collaboratorsFragment.listener;
				this.collaboratorsFragment.closeFragment();
				action.onCancel();
			}
		} else {
			CollabHelper helper = new CollabHelper();
			helper.startCollaboration(this.collaboratorsFragment.getQualatecActivity(), CollaboratorsFragment.findMember(this.collaboratorsFragment, QualatecApplication.getInstanceLegacy().getUserUuid()), CollabAction.ACCEPT, R.string.collab_accepting, R.string.collab_accepting_invitation, new FragmentRefreshCallback(this), null);
		}
	}
}
