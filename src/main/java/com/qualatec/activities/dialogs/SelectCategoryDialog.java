package com.qualatec.activities.dialogs;

import android.text.TextUtils;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Single-choice category picker for a task, with category create, rename and delete written
 * through transactions.
 */
public class SelectCategoryDialog extends SelectAndManageDialog {
	public SelectCategoryDialog(final QualatecActivity context, final Block task, final Runnable updateView) {
		super(context, Mode.single, R.string.select_category);
		
		final Block category = task.getBlock("category");
		int selected = -1;
		
		List<String> items = new ArrayList<String>();
		int i = 0;
		// Copied into a mutable list so unnamed categories can be removed, keeping indexes in step
		// with items.
		final List<Block> categories = new ArrayList<Block>(DataProvider.getDb().getBlocks(Type.ProductivityCategory, "name asc"));
		for (Iterator<Block> iterator = categories.iterator(); iterator.hasNext();) {
			final Block block = iterator.next();
			
			// Make sure only categories with names are shown.
			if (!TextUtils.isEmpty(block.name)) {
				items.add(block.name);
				
				if (ObjectUtils.equals(category, block)) {
					// i counts only the named categories, so it matches the position in items and
					// categories.
					selected = i;
				}

				i += 1;
			} else {
				iterator.remove();
			}
		}
		
		setEmptyMessage(R.string.no_categories);
		setNewItemTitle(R.string.new_category);
		setManageTitle(R.string.manage_categories);
		setItems(items);
		setSelected(selected);
		
		/**
		 * If the user chooses a single selection, set this category.
		 */
		setOnSingleSelect(new OnSingleSelect() {
			@Override
			public void run(Integer i) {
				// An index past the categories is the "unset" entry, which clears the category.
				Block choiceBlock = (i < categories.size()) ? categories.get(i) : null;
				context.set(task, "category", choiceBlock);
				updateView.run();
			}
		});
		
		/**
		 * If the user renames a category, look up the category block with the original
		 * name and set its name to the new one.
		 */
		setOnChange(new OnChange() {
			@Override
			public void run(Transaction t, String origName, String newName) {
				// The list is fetched again because earlier changes may have renamed categories
				// since the dialog opened.
				List<Block> categories = new ArrayList<Block>(DataProvider.getDb().getBlocks(Type.ProductivityCategory, "name asc"));
				Block block = getCategoryBlockByName(categories, origName);
				if (block != null) {
					t.set(block, "name", newName);
				}

			}
		});
		
		/**
		 * If the user chooses to create a new category, create a category block with that name.
		 */
		setOnNew(new OnNew() {
			@Override
			public void run(Transaction t, String name) {
				Block cat = t.create(Type.ProductivityCategory);
				t.set(cat, "name", name);
			}
		});
		
		/**
		 * If the user deletes a category, look up the category block with that name and delete it.
		 */
		setOnDelete(new OnDelete() {
			@Override
			public void run(Transaction t, String origName) {
				// Read before deleting so the comparison uses the task's category as it stood.
				final Block taskCategory = task.getBlock("category");
				List<Block> categories = new ArrayList<Block>(DataProvider.getDb().getBlocks(Type.ProductivityCategory, "name asc"));
				final Block block = getCategoryBlockByName(categories, origName);
				if (block != null) {
					t.delete(block);
					// If the category deleted is set on the task in which we're manipulating
					// then we need to null out that value on the task.
					if (ObjectUtils.equals(taskCategory, block)) {
						t.set(task, "category", null);
					}
				}
			}
		});
	}
	
	/**
	 * Find the Category block for the given name passed in the parameter.
	 */
	private Block getCategoryBlockByName(List<Block> categories, String name) {
		Block foundBlock = null;
		for (Block block : categories) {
			if (name.equals(block.get("name"))) {
				foundBlock = block;
				break;
			}
		}
		return foundBlock;
	}
}
