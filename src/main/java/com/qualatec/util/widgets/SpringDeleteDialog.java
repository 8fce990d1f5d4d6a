/*
 * Builds confirmation dialogs whose buttons run delete or remove procedures on blocks. Each
 * procedure opens a transaction on the activity, stages its changes, commits, calls
 * activity.sync() and then runs an optional callback. The finish variants turn a boolean into a
 * callback that closes the current screen.
 */
package com.qualatec.util.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Alert;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.Procedure;

import java.util.List;

public class SpringDeleteDialog extends SpringDialog
{
	public static void showDelete(final QualatecActivity activity, final String owner, final String property,
			final String uuid, Procedure onDelete)
	{
		String msg = activity.getResources().getString(R.string.delete_confirm);
		showOkCancel(activity, msg, getDeleteProcedure(activity, owner, property, uuid, onDelete));
	}
	
	public static void showDelete(final QualatecActivity activity, final String owner, final String property,
			final String uuid, boolean finish)
	{
		String msg = activity.getResources().getString(R.string.delete_confirm);
		showOkCancel(activity, msg, getDeleteProcedure(activity, owner, property, uuid, getFinishProcedure(activity, finish)));
	}
	
	public static void showRemoveOrDelete(final QualatecActivity activity, final String uuid, boolean finish)
	{
		showRemoveOrDelete(activity, uuid, getFinishProcedure(activity, finish));
	}
	
	/**
	 * Without a selected workbook there is nothing to remove from, so only the delete confirmation
	 * is offered.
	 */
	public static void showRemoveOrDelete(final QualatecActivity activity, final String uuid, Procedure onDone) {
		if(QualatecApplication.get().getSelectedWorkbook() == null) {
			showDelete(activity, null, null, uuid, onDone);
		} else {
			AlertDialog dialog = removeOrDeleteDialog(activity,
					getRemoveProcedure(activity, uuid, onDone),
					getDeleteProcedure(activity, null, null, uuid, onDone));
			try {
				dialog.show();
			} catch(Exception e) {
				Log.e("SpringDeleteDialog", "Error showing dialog", e);
			}
		}
	}
	
	/**
	 * Returns null when finish is false; on Honeycomb tablets or later it pops the fragment back
	 * stack, otherwise it finishes the activity.
	 */
	private static Procedure getFinishProcedure(final QualatecActivity activity, boolean finish) {
		return finish ? new Procedure() {

			@Override
			public void run()
			{
				if(SpringEnvironment.isHoneycombTabletOrBetter()) {
					activity.getSupportFragmentManager().popBackStackImmediate();
				} else {
					activity.finish();
				}
			}
		} : null;
	}
	
	/**
	 * Calls remove on the block's 'workbooks' property with the selected workbook; the transaction
	 * is still committed and synced when the block no longer exists.
	 */
	private static Procedure getRemoveProcedure(final QualatecActivity activity, final String uuid, final Procedure onRemove) {
		return new Procedure() {
			@Override
			public void run()
			{
				Transaction transaction = activity.startTransaction();
				Block block = DataProvider.getDb().getBlock(uuid);
				if(block != null) {
					transaction.remove(block, "workbooks", QualatecApplication.get().getSelectedWorkbook());
				}
				transaction.commit();
				activity.sync();
				if(onRemove != null) {
					onRemove.run();
				}
			}
		};
	}
	
	/**
	 * Removes uuid from the owner's property first when both are given, then deletes the block
	 * along with alerts that refer to at most this block. An alert listing blocks A and B survives
	 * deleting A; one listing only A is deleted.
	 */
	public static Procedure getDeleteProcedure(final QualatecActivity activity, final String owner, final String property, final String uuid, final Procedure onDelete) {
		return new Procedure() {
			@Override
			public void run()
			{
				Transaction transaction = activity.startTransaction();
				// A null owner or property skips the unlink step, as the remove-or-delete paths
				// do.
				if(owner != null && property != null) {
					Block ownerBlock = DataProvider.getDb().getBlock(owner);
					if(ownerBlock != null) {
						transaction.remove(ownerBlock, property, uuid);
					}
				}

				Block block = DataProvider.getDb().getBlock(uuid);
				if(block != null) {
					List<Alert> alerts = DataProvider.getDb().getAlertsForBlock(block);
					for(Alert alert : alerts) {
						if(alert.getBlocks() == null || alert.getBlocks().size() <= 1) {
							transaction.delete(alert);
						}
					}
					// A deleted workbook is also taken out of the current user's system-data
					// 'workbooks' list.
					if(block.type == Type.Workbook) {
						transaction.remove(QualatecApplication.get().getCurrentUser().getSystemData(), "workbooks", block.uuid);
					}
					transaction.delete(block);
				}
				
				transaction.commit();
				activity.sync();
				// The callback runs after commit and sync.
				if(onDelete != null) {
					onDelete.run();
				}
			}
		};
	}
	
	/**
	 * Delete is the positive button, Remove the neutral one and Cancel the negative; each chosen
	 * procedure runs before the dialog is cancelled. The dialog is returned unshown.
	 */
	public static AlertDialog removeOrDeleteDialog(Activity activity, final Procedure onRemove, final Procedure onDelete) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(R.string.remove_or_delete_confirm));
		builder.setPositiveButton(activity.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(onDelete != null) {
					onDelete.run();
				}
				dialog.cancel();
			}
		});
		builder.setNeutralButton(activity.getResources().getString(R.string.remove), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(onRemove != null) {
					onRemove.run();
				}
				dialog.cancel();
			}
		});
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(activity);
		
		return dialog;
	}
}
