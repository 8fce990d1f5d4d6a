/*
 * Completion callback for leaving a notebook's collaborators. When the action finishes, it closes
 * the collaborators fragment that started it.
 */
package com.qualatec.fragments;

import com.qualatec.util.Callback;

final class LeaveActionCallback implements Callback {
  final CollaboratorLeaveListener leaveListener;

  LeaveActionCallback(CollaboratorLeaveListener collaboratorLeaveListener)
  {
    this.leaveListener = collaboratorLeaveListener;
  }

  @Override
  public final void onDone() {
    this.leaveListener.fragment.closeFragment();
  }
}
