/*
 * Shows the reminders stored under a block's "reminders" key as a list to pick from, or goes
 * straight to creating a new reminder. show either calls addNewReminder or builds an AlertDialog
 * whose rows open an EditReminderDialog. Closing that editor calls show again with
 * createNewIfEmpty false, so the list comes back even if it is now empty. addNewReminder commits
 * the new reminder and its link to the block before the editor opens.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Alarm;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.BaseListAdapter;
import com.qualatec.util.DateUtils;
import com.qualatec.util.Procedure;

import java.util.Date;
import java.util.List;

public class ReminderListDialog {
	public static void show(final QualatecActivity context, final Block block, final boolean createNewIfEmpty) {
		@SuppressWarnings("unchecked")
		final List<Block> reminders = (List<Block>) block.get("reminders");
		
		// A null list counts as empty; with createNewIfEmpty false, an empty list still opens the
		// dialog with only the Add and Done buttons.
		if (createNewIfEmpty && (reminders == null || reminders.isEmpty())) {
			addNewReminder(context, block);
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(R.string.edit_reminders);
			
			if (reminders != null) {
				dialog.setAdapter(new BaseListAdapter<Block>(context, reminders, R.layout.reminder_list_item) {
					@Override
					protected void inflate(int position, Block reminder, View layout) {
						// A reminder with a stored date gets its next occurrence worked out from
						// that date and its frequency block; otherwise the reminder's own
						// next-fire date is used.
						Date nextFire = reminder.getDate() != null 
								? DateUtils.getNextFire(reminder.getDate(), reminder.getBlock("frequency")) 
										: reminder.getNextFireDate();
						String message = DateUtils.prettyDate(nextFire, false);
						TextView repeatLabel = (TextView) layout.findViewById(R.id.repeat);
						String repeat = reminder.getString("frequency.repeat"); 
						// A missing repeat value or "Never" hides the label; any other value is
						// lower-cased, so "Weekly" reads "repeats weekly".
						if (repeat == null || "Never".equals(repeat)) {
							repeatLabel.setVisibility(View.GONE);	
						} else {
							repeatLabel.setText("repeats " + repeat.toLowerCase());
						}
						
						TextView textView = (TextView) layout.findViewById(R.id.text);
						textView.setText(message);
						
						String notes = reminder.getString("notes");
						TextView messageTxtView = (TextView) layout.findViewById(R.id.message);
						if (TextUtils.isEmpty(notes)) {
							messageTxtView.setVisibility(View.GONE);							
						} else {
							messageTxtView.setText(notes);
							messageTxtView.setVisibility(View.VISIBLE);
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Block reminder = reminders.get(which);
						// false marks an existing reminder, unlike the true that addNewReminder
						// passes for one just created.
						EditReminderDialog dlg = new EditReminderDialog(context, block, reminder, false);
						dlg.onClose(new Procedure() {
							@Override
							public void run() {
								ReminderListDialog.show(context, block, false);								
							}
						});
						context.show(dlg);
					}
				});
			}
			
			dialog.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					addNewReminder(context, block);
				}
			});
			dialog.setNegativeButton("Done", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.cancel();
				}
			});
			
			context.show(dialog);
		}
	}

	private static void addNewReminder(final QualatecActivity context, final Block block) {
		Transaction t = context.startTransaction();
		Alarm newReminder = (Alarm) t.create(Type.Reminder);
		t.set(newReminder, "name", block.name);
		t.set(newReminder, "owner", block);
		Block dateObject = t.create(Type.DateTimeObject);
		// The default time is 34 hours after DateUtils.today(); if that is the start of today, the
		// reminder first fires at 10:00 tomorrow.
		Date date = DateUtils.addHours(DateUtils.today(), 34);
		t.set(dateObject, "date", date);
		t.set(newReminder, "date", dateObject);
		// Searchability is turned off both in the stored metadata and on the in-memory Alarm
		// object.
		t.set(newReminder, "metadata.searchable", false);
		newReminder.isSearchable = false;
		t.add(block, "reminders", newReminder);
		t.commit();
				
		EditReminderDialog dlg = new EditReminderDialog(context, block, newReminder, true);
		context.show(dlg);
	}

}
