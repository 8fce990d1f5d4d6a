/*
 * Sets up a multi-select list of the user's notebooks, pre-checking those already on the given
 * block. Each toggle adds or removes the notebook's uuid on the block in its own transaction, then
 * refreshes the first notebooks binding on the activity. The rename, delete and new handlers write
 * into a transaction they are given. Rename and delete look notebooks up by name in a fresh query,
 * so when names repeat, the first one in name order wins.
 */
package com.qualatec.activities.dialogs;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.widgets.binding.Binding;
import com.qualatec.util.widgets.binding.NotebooksActivityBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddToWorkbookDialog extends SelectAndManageDialog {
	private List<Block> workbooks;
	
	public AddToWorkbookDialog(final QualatecActivity context, final Block block) {
		super(context, Mode.multi, R.string.notebooks, R.drawable.ic_dialog_add);
		setEmptyMessage(R.string.no_notebooks);
		setNewItemTitle(R.string.new_notebook);
		setManageTitle(R.string.manage_notebooks);

		workbooks = (List<Block>) context.getQualatecApplication().getCurrentUser().getSystemData().get("workbooks");
		if (workbooks == null) {
			workbooks = Collections.emptyList();
		}
		// Copies the stored list so that dropping nulls leaves the user's system data list as it
		// is.
		workbooks = new ArrayList<Block>(workbooks);
		workbooks.removeAll(Collections.singleton(null));
		List<String> names = new ArrayList<String>(workbooks.size());
		List<Block> targetWorkbooks = (List<Block>) block.get("workbooks");
		// Null entries are dropped above, so indexes in names, selected and workbooks line up.
		boolean[] selected = new boolean[workbooks.size()];

		for (int i = 0; i < workbooks.size(); i++) {
			Block workbook = (Block)workbooks.get(i);
			String name = workbook.getString("name");
			names.add(name);
			// If the block has no workbooks value, every entry stays unchecked.
			selected[i] = (targetWorkbooks != null) && targetWorkbooks.contains(workbook);
		}

		setItems(names);
		setSelected(selected);
		setOnMultiSelect(new OnMultiSelect() {
			@Override
			public void run(Integer index, Boolean value) {
				Transaction tx = context.startTransaction();
				if (value) {
					Block workbook = (Block)workbooks.get(index);
					tx.add(block, "workbooks", workbook.uuid);
				} else {
					tx.remove(block, "workbooks", workbooks.get(index).uuid);
				}
				tx.commit();
				// This is read after commit so the binding shows the block's updated workbooks
				// value; only the first notebooks binding is refreshed.
				List<Binding> bindings = context.getBindings();
				if (bindings != null) {
					for (Binding binding : bindings) {
						if (binding instanceof NotebooksActivityBinding) {
							((NotebooksActivityBinding)binding).setValue(block.get("workbooks"));
							((NotebooksActivityBinding)binding).updateTextView();
							break;
						}
					}
				}
			}
		});

		setOnChange(new OnChange() {
			@Override
			public void run(Transaction tx, String from, String to) {
				// Queries the database again rather than using the list built above.
				List<Block> workbooks = DataProvider.getDb().getBlocks(Type.Workbook, "name asc");
				Block workbook = getWorkbookByName(workbooks, from);
				if (workbook != null) {
					// If no notebook has the old name, nothing is renamed.
					tx.set(workbook, "name", to);
				}
			}
		});
		
		setOnDelete(new OnDelete() {
			@Override
			public void run(Transaction tx, String from) {
				List<Block> workbooks = DataProvider.getDb().getBlocks(Type.Workbook, "name asc");
				Block workbook = getWorkbookByName(workbooks, from);
				if (workbook != null) {
					// Unlinks the notebook from the block and from the user's list before deleting
					// it.
					tx.remove(block, "workbooks", workbook.uuid);
					tx.remove(QualatecApplication.get().getCurrentUser().getSystemData(), "workbooks", workbook.uuid);
					tx.delete(workbook);
				}
			}
		});

		setOnNew(new OnNew() {
			@Override
			public void run(Transaction tx, String name) {
				Block workbook = tx.create(Type.Workbook);
				tx.set(workbook, "name", name);
				List<String> themes = QualatecApplication.get().getSelectableWorkbookColorNames();
				// With no selectable colors, the new notebook gets no theme.
				if (themes.size() > 0) {
					tx.set(workbook, "theme", themes.get(0));
				}
				tx.add(QualatecApplication.get().getCurrentUser().getSystemData(), "workbooks", workbook.uuid);
			}
		});
	}

	private Block getWorkbookByName(List<Block> workbooks, String name) {
		for(Block block : workbooks) {
			// Calls equals on name, so name must not be null.
			if (name.equals(block.get("name"))) return block;
		}
		return null;
	}
}
