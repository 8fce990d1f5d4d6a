/*
 * Picker actions for the collaborators screen: cancelling opens the invite collaborators screen
 * through an explicit Intent built from getSelf, and confirming does nothing.
 */
package com.qualatec.activities;

import android.content.Intent;

import com.qualatec.fragments.PickerActions;

final class InviteCollaboratorsListener implements PickerActions {
  final CollaboratorsActivity activity;

	InviteCollaboratorsListener(final CollaboratorsActivity
			activity)	{
		this.activity	=	activity;
	}

	@Override public final void onCancel()	{
		Intent intent	=	new Intent(activity.getSelf(), InviteCollaboratorsActivity.class);
		activity.startActivity(intent);
	}

	@Override public final void onConfirm()	{
		
	}
}
