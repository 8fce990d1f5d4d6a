/*
 * Reusable picker for a list of string items that also lets the user add, rename and delete items.
 * A caller sets the items, labels and optional callbacks, then calls show(), which presents a
 * single-choice or multi-choice list. Its Manage button opens either the rename/delete dialog or,
 * when there are no items, the new-item dialog. Each save passes its changes to the callbacks
 * inside one Transaction, which is committed or, on any exception, aborted, and context.sync()
 * runs afterwards in both cases. The items list is shared with the caller and changed in place.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.util.BinaryProcedure;
import com.qualatec.util.UnaryProcedure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectAndManageDialog {
	public enum Mode {
		single,
		multi
	}
	
	private QualatecActivity context;
	private final Mode mode;
	private int title;
	/**
	 * -1 means no preselected row; in single mode, show() then preselects the appended unset
	 * entry.
	 */
	private int selected = -1;
	/**
	 * -1 leaves the builder's icon unset; setIcon ignores negative values, so the -1 passed by the
	 * shorter constructors keeps this default.
	 */
	private int icon = -1;
	private int newItemTitle = R.string.new_item;
	private int emptyMessage = R.string.no_items;
	private int manageTitle = R.string.manage_items;
	private List<String> 			items;
	private OnSingleSelect			onSingleSelect;
	private OnMultiSelect			onMultiSelect;
	private OnNew 					onNew;
	private OnChange 				onChange;
	private OnDelete 				onDelete;
	private OnDone					onDone;
	private OnDialogDone			onDialogDone;
	/**
	 * Holds the checked state of each row in multi mode and is handed to setMultiChoiceItems as it
	 * is.
	 */
	private boolean[]				multiSelected; 

	private AlertDialog.Builder 	builder;
	private Dialog 		listDialog;
	private Dialog 		manageDialog;
	private Dialog 		newDialog;
	
	/**
	 * Single selection receives the clicked row index, and multi selection receives the index and
	 * its new checked state. The new, change and delete callbacks receive the Transaction that the
	 * save runs in.
	 */
	public interface OnSingleSelect extends UnaryProcedure<Integer> {}
	public interface OnMultiSelect extends BinaryProcedure<Integer, Boolean> {}
	public interface OnNew extends BinaryProcedure<Transaction, String> {}
	public interface OnDelete extends BinaryProcedure<Transaction, String> {}
	public interface OnChange { void run(Transaction t, String orig, String newName); }
	public interface OnDialogDone extends Runnable {}
	public interface OnDone extends Runnable {}

	public SelectAndManageDialog(QualatecActivity context) {
		this(context, Mode.single);
	}
	
	public SelectAndManageDialog(QualatecActivity context, Mode mode) {
		this(context, mode, -1);
	}
	
	public SelectAndManageDialog(QualatecActivity context, Mode mode, int title) {
		this(context, mode, title, -1);		
	}
	
	public SelectAndManageDialog(QualatecActivity context, Mode mode, int title, int icon) {
		this.context = context;
		this.mode = mode;
		builder = new AlertDialog.Builder(context);
		setTitle(title);
		setIcon(icon);
	}
	
	public void setTitle(int title) {
		if (title > -1) this.title = title;
	}
	
	public void setEmptyMessage(int msg) {
		emptyMessage = msg;
	}
	
	
	public void setNewItemTitle(int msg) {
		newItemTitle = msg;
	}
	
	public void setManageTitle(int msg) {
		manageTitle = msg;
	}
	
	public void setIcon(int icon) {
		if (icon > -1) this.icon = icon;
	}
	
	public void setItems(List<String> items) {
		this.items = items;
	}
	
	public void setOnSingleSelect(OnSingleSelect onSelect) {
		this.onSingleSelect = onSelect;
	}
	
	public void setOnMultiSelect(OnMultiSelect onSelect) {
		this.onMultiSelect = onSelect;
	}
	
	public void setOnNew(OnNew onNew) {
		this.onNew = onNew;
	}
	
	public void setOnDelete(OnDelete onDel) {
		this.onDelete = onDel;
	}
	
	public void setOnChange(OnChange onChange) {
		this.onChange = onChange;
	}
	
	public void setOnDone(OnDone onDone) {
		this.onDone = onDone;
	}
	
	public void setOnDialogDone(OnDialogDone onDialogDone) {
		this.onDialogDone = onDialogDone;
	}
	
	public void setSelected(int index) {
		this.selected = index;
	}
	
	public void setSelected(boolean[] selected) {
		this.multiSelected = selected;
	}
	
	public void show() {
		if (title > -1) builder.setTitle(title);
		if (icon > -1) builder.setIcon(icon);
		// setItems must have run first; an empty list shows the empty message instead of rows and
		// gets no unset entry.
		if (items.size() > 0) {
			if (mode.equals(Mode.single)) {
				// The unset entry is appended to the caller's list, so the callback index can
				// point one past the real items. With two items and selected at -1, the list grows
				// to three and row 2, the unset entry, starts checked.
				items.add(context.getResources().getString(R.string.unset));
				
				if (selected < 0) {
					selected = items.size() - 1;
				}
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_single_choice, items);
			
				builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						// The callback runs before the list closes, so a single pick always ends
						// the dialog.
						runSingleSelect(i);
						listDialog.cancel();
					}
				});		
			} else {
				builder.setMultiChoiceItems(items.toArray(new String[]{}), multiSelected, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Each toggle is reported as it happens, and the list stays open until
						// Done is pressed.
						runMultiSelect(which, isChecked);
					}
				});
			}
		} else {
			builder.setMessage(emptyMessage);
		}
		
		builder.setNeutralButton(context.getResources().getString(R.string.manage), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// In single mode a non-empty list already holds the unset entry, so only a list
				// that started empty goes to the new-item dialog.
				if (!items.isEmpty()) {
					showManageDialog();
				} else {
					showNewItemDialog();
				}
				
				listDialog.cancel();
			}
		});
		
		builder.setNegativeButton(context.getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	// Done calls onDialogDone, not the onDone that the manage and new-item dialogs
		    	// call.
		    	runOnDialogDone();
		    	dialog.cancel();
		    }
		});

		listDialog = builder.create();
		context.show(listDialog);
	}
	
	private void runMultiSelect(int which, boolean isChecked) {
		if (onMultiSelect != null) {
			onMultiSelect.run(which, isChecked);
		}
	}

	private void runSingleSelect(int which) {
		if (onSingleSelect != null) {
			onSingleSelect.run(which);
		}
	}
	
	public boolean isShowing() {
		return 	(listDialog != null && listDialog.isShowing()) ||
				(manageDialog != null && manageDialog.isShowing()) ||
				(newDialog != null && newDialog.isShowing()); 
	}
	
	private void showManageDialog() {
		// Edits are only collected here, keyed by each item's original text; they reach the
		// callbacks when Save is pressed, and Cancel drops them.
		final Map<String, String> newNames = new HashMap<String, String>();
		final Set<String> deleted = new HashSet<String>();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(manageTitle);
		
		View view = context.getLayoutInflater().inflate(R.layout.manage_list_view, null);
		final LinearLayout listView = (LinearLayout)view.findViewById(R.id.list);
		for (String item : items) {
			// The unset entry is recognised by its text and is not offered for renaming or
			// deletion.
			if (context.getResources().getString(R.string.unset).equals(item)) continue;
			
			addItemToManageList(newNames, deleted, listView, item);
		}		
					
		builder.setView(view);
		
		builder.setPositiveButton(context.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Transaction tx = context.startTransaction();
				try {
					// Process changes
					for (Map.Entry<String, String> entry : newNames.entrySet()) {
						// Renames of rows that were also deleted are skipped, and all renames run
						// before the deletes in the same transaction.
						if (deleted.contains(entry.getKey())) continue;
						
						runOnChange(tx, entry.getKey(), entry.getValue());
					}
					
					// Process deletes
					for (String orig : deleted) {
						runOnDelete(tx, orig);
					}
					
					tx.commit();
				} catch (Exception e) {
					tx.abort();
				}
				
				// sync runs after a commit or an abort alike, and the dialog closes and onDone
				// runs even if the save failed.
				context.sync();
				
				manageDialog.cancel();
				runOnDone();
			}

		});
		
		builder.setNeutralButton(context.getResources().getString(R.string.new_button), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	manageDialog.cancel();
		    	showNewItemDialog();
		    }
		});
		
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	manageDialog.cancel();
		    	runOnDone();
		    }
		});
		
		manageDialog = context.show(builder);
	}

	/**
	 * Builds one editable row; the item's original text stays the key for both its rename and its
	 * delete.
	 */
	private void addItemToManageList(final Map<String, String> newNames, final Set<String> deleted, final LinearLayout listView, final String item) {
		final LinearLayout listViewItem = (LinearLayout)context.getLayoutInflater().inflate(R.layout.manage_list_item, null);
		final EditText name = (EditText)listViewItem.findViewById(R.id.name);
		Button delete = (Button)listViewItem.findViewById(R.id.delete);
		
		// Edit views
		name.setFocusable(true);
		name.setFocusableInTouchMode(true);
		// The text is filled in before the watcher is attached, so loading the row records no
		// rename. After that, every edit, even one back to the original text, stores an entry that
		// reaches onChange on save.
		name.setText(item);
		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newNames.put(item, s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }			
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				deleted.add(item);
				// Removing the row only hides it from the list; the item is deleted through
				// onDelete when Save is pressed.
				listView.removeView(listViewItem);
			}
		});
		
		listView.addView(listViewItem);
	}
	
	private void showNewItemDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(newItemTitle);
		
		final EditText name = (EditText)context.getLayoutInflater().inflate(R.layout.dialog_text_prompt, null);
		
		builder.setView(name);

		builder.setPositiveButton(context.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {			public void onClick(DialogInterface dialog, int whichButton) {
				String newName = name.getText().toString();
	            // Empty names and exact, case-sensitive duplicates of an existing item are
	            // ignored. The dialog still closes, because an AlertDialog button dismisses it by
	            // default, and onDone is not called.
	            if (!TextUtils.isEmpty(newName) && !items.contains(newName)) {
	            	Transaction tx = context.startTransaction();
					try {
						runOnNew(tx, newName);
						tx.commit();
					} catch (Exception e) {
						tx.abort();
					}
					
					context.sync();
					
					newDialog.cancel();
					// The name is added to the shared items list and the manage dialog reopens so
					// the new item appears in it.
					items.add(newName);
					showManageDialog();
	            } 
			}
		});
		
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	newDialog.cancel();
		    	runOnDone();
		    }
		});
		
		newDialog = context.show(builder);
	}
	
	/**
	 * The run helpers skip any callback that was never set, so every callback is optional.
	 */
	private void runOnChange(Transaction t, String orig, String newName) {
		if (onChange != null) {
			onChange.run(t, orig, newName);
		}
		
	}

	private void runOnDelete(Transaction t, String name) {
		if (onDelete != null) {
			onDelete.run(t, name);
		}	
		
	}

	private void runOnNew(Transaction t, String name) {
		if (onNew != null) {
			onNew.run(t, name);
		}
	}
	
	private void runOnDone() {
		if (onDone != null) {
			onDone.run();
		}
	}
	
	private void runOnDialogDone() {
		if (onDialogDone != null) {
			onDialogDone.run();
		}
	}
}
