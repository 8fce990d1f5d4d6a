package com.qualatec.daos;

final class DismissDialogRunnable implements Runnable {
  final UpgradeTransaction owner;

  DismissDialogRunnable(UpgradeTransaction paramUpgradeTransaction) {
    this.owner = paramUpgradeTransaction; }

  @Override
  public final void run() {
    // Runs through the owner's task to reach the store's progress dialog and close it.
    this.owner.task.dao.progressDialog.dismiss();
  }
}
