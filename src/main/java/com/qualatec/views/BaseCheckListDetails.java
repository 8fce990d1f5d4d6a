/*
 * Shows a list-valued property of a block as a column of checkbox rows, one per item block, and
 * lets the user add, delete and hide completed items. Rows are tracked by item uuid in a map. That
 * map is used by the delete event subscription, the context menu and addItemView, and it must stay
 * in step with the children of listView. The "filterCompletedOn" flag is stored on the block, so
 * the hide-completed choice persists; applyFilter hides checked rows by reading the checkboxes in
 * the views. The last row added keeps its name binding in currentTextEditBinding, so onPause and
 * onDestroy can save pending text.
 */
package com.qualatec.views;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.UuidProvider;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;
import com.qualatec.util.widgets.ViewUtils;
import com.qualatec.util.widgets.binding.Binding;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCheckListDetails extends BlockDetails {
	
	/**
	 * property names the block field that holds the item list, and itemType is the type that
	 * addNewItem creates. Both must be set before the menu or add handlers run.
	 */
	public BaseCheckListDetails(QualatecActivity context, Block block, String property, Type itemType) {
		super(context, block);
		this.property = property;
		this.itemType = itemType;
		
        
		listView = (LinearLayout)findViewById(R.id.items);
		
		View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				addNewItem();				
			}
		};
				
		findViewById(R.id.new_item_button_icon).setOnClickListener(onClick);
		findViewById(R.id.new_item_button_label).setOnClickListener(onClick);
        
        hiddenLabel = (TextView)findViewById(R.id.hidden_label);
        
		// Entries in the list that are not Blocks are skipped, so they get no row.
		@SuppressWarnings("unchecked")
		List<Object> items = (List<Object>)block.get(property);
		
		if (items != null) {
			for(Object item : items) {
				if (item instanceof Block) {
					addItemView((Block)item, false);
				}
			}
		}
		
		//hide divider if no items
		if (listView.getChildCount() <= 0) {
			findViewById(R.id.new_item_divider).setVisibility(View.GONE);			
		}				

		setupDeleteSubscription();
		
		// Only applied when hiding is on; rows start out added with their default visibility.
		boolean hideCompleted = block.getBoolean("filterCompletedOn");
		if (hideCompleted) {
			applyFilter(hideCompleted);			
		}
		
		hiddenLabel.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				toggleShowHideChecked();				
			}
		});
	}
	
	/**
	 * Listens for database delete events, whose "context" argument carries the deleted block's
	 * uuid. Only uuids present in rows affect this view, so deletions of unrelated blocks are
	 * ignored.
	 */
	private void setupDeleteSubscription() {
		deleteSubscription = new Subscription("spring.db.delete") {			
			@Override
			public void receive(Map args) {
				String uuid = (String)args.get("context");
				
				View view = rows.get(uuid);
				
				if (view != null) {					
					listView.removeView(view);
					rows.remove(uuid);
					
					//hide divider if no items
					if (listView.getChildCount() <= 0) {
						findViewById(R.id.new_item_divider).setVisibility(View.GONE);			
					}
				}
			}
		};
		
		EventBus.subscribe(deleteSubscription);
	}

	/**
	 * Registers the row in rows before adding it to listView. A true editMode opens the name for
	 * editing at once, which is how a newly created item starts.
	 */
	private void addItemView(Block item, boolean editMode) {
		View itemView = inflateItem(item);
		// The view id is the block's numeric id cast to int.
		itemView.setId((int)(item.getId()));
		rows.put(item.uuid, itemView);
		
		CheckBox checkbox 	= (CheckBox)itemView.findViewById(R.id.complete);
		TextView name 		= (TextView)itemView.findViewById(R.id.name);
		// The uuid tag on the name view is how onCreateContextMenu identifies which row was
		// long-pressed.
		name.setTag(item.uuid);
		EditText editName	= (EditText)itemView.findViewById(R.id.edit_name);
		
		getContext().registerForContextMenu(name);
		getContext().bind(item, "complete", checkbox);
		
		// nested(true) keeps these per-item bindings out of the Edit dialog in BlockDetails.edit,
		// which lists only bindings that are not nested. This field is overwritten by each row, so
		// it ends up holding the last row's binding.
		currentTextEditBinding = getContext().bind(item, "name", name, editName).nested(true);
		
		listView.addView(itemView);
		
		if (editMode) {
			currentTextEditBinding.edit();
		}
	}
	
	/**
	 * Overridable so subclasses can change the row layout; the default hides the optional
	 * navigation element.
	 */
	protected View inflateItem(Block item) {
		View itemView = getContext().getLayoutInflater().inflate(R.layout.checklist_item, null);
		itemView.setTag(item.uuid);
		
		itemView.findViewById(R.id.optional_nav).setVisibility(View.GONE);
		
		return itemView;
	}
	
    @Override
	public void onCreateOptionsMenu(Menu menu) {
    	// The menu title names the action that is not current: when completed items are hidden it
    	// offers to show them, and otherwise it offers to hide them.
    	showHideCheckedMenuItem = menu.findItem(R.id.show_hide_checked_items);
    	showHideCheckedMenuItem.setVisible(true);
		boolean hideCompleted = getBlock().getBoolean("filterCompletedOn");
		if (hideCompleted) {
			showHideCheckedMenuItem.setTitle(R.string.show_checked_items);
		} else {
			showHideCheckedMenuItem.setTitle(R.string.hide_checked_items);
		}
		
		if(getBlock().isInstanceOf(Type.TaskList)){
			menu.findItem(R.id.add_task).setVisible(true);
		} else {
			menu.findItem(R.id.add_checklist_item).setVisible(true);
		}
    	super.onCreateOptionsMenu(menu);
	}
    
    /**
     * Walks every row and hides the checked ones when hideCompleted is true. For example, 3
     * checked rows give the label "+ 3 hidden", while false or no checked rows show every row and
     * hide the label.
     */
    private void applyFilter(boolean hideCompleted) {
    	int numHidden = 0;
    	for (int i = 0; i < listView.getChildCount(); i++) {
    		View row = listView.getChildAt(i);
    		CheckBox checkBox = (CheckBox) row.findViewById(R.id.complete);
    		if (checkBox.isChecked() && hideCompleted) {
    			row.setVisibility(View.GONE);
    			numHidden++;
    		} else {
    			row.setVisibility(View.VISIBLE);
    		}
    	}
    	if (numHidden > 0) {
    		hiddenLabel.setVisibility(View.VISIBLE);
    		hiddenLabel.setText("+ " + numHidden + " hidden");
    	} else {
    		hiddenLabel.setVisibility(View.GONE);
    	}
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean processed = false;
	    
	    if (item.getItemId() == R.id.add_checklist_item || item.getItemId() == R.id.add_task) {
	    	addNewItem();
	    	processed = true;
	    } else if (item.getItemId() == R.id.show_hide_checked_items) {
	    	toggleShowHideChecked();
	    	processed = true;
	    } else {
	    	processed = super.onOptionsItemSelected(item);
	    }
	    
	    return processed;
	}
    
    /**
     * Flips the persisted flag, reapplies the filter and updates the menu title. The menu item is
     * null until onCreateOptionsMenu has run, for instance when the hidden label is tapped first.
     */
    private void toggleShowHideChecked() {
    	boolean hideCompleted = false;
		if (getBlock().getBoolean("filterCompletedOn")) {
			hideCompleted = false;
		} else {
			hideCompleted = true;
		}
		Transaction.set(getContext(), getBlock(), "filterCompletedOn", hideCompleted);
    	applyFilter(hideCompleted);
    	if (showHideCheckedMenuItem != null) {
			if (hideCompleted) {
				showHideCheckedMenuItem.setTitle(R.string.show_checked_items);
			} else {
				showHideCheckedMenuItem.setTitle(R.string.hide_checked_items);
			}
		}
    }
    
    /**
     * Creates the item and attaches it to the parent's list in one committed transaction, then
     * syncs. After that it adds the row in edit mode and shows the divider, which is hidden while
     * the list is empty.
     */
    private void addNewItem() {
    	Transaction transaction = getContext().startTransaction();
		Block listItem = transaction.create(itemType);
		transaction.add(getBlock(), property, listItem);				
		transaction.commit();				
		
		getContext().sync();
		
		addItemView(listItem, true);
    	
    	findViewById(R.id.new_item_divider).setVisibility(View.VISIBLE);
    }
    
	@Override
	public boolean onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Handles only views tagged with the uuid of a row in this list, and returns false
		// otherwise so other handlers can claim the menu. Task lists also get a view item for the
		// task, while plain checklists get delete only.
		if (UuidProvider.isUuid(v.getTag())) {
			String uuid = (String)v.getTag();
			if (rows.containsKey(uuid)) {
				MenuInflater inflater = getContext().getMenuInflater();
				if(getBlock().isInstanceOf(Type.TaskList)){
					inflater.inflate(R.menu.view_delete_context, menu);  
					ViewUtils.setupViewMenuItem(menu, uuid, Block.CONTENT_URI);	
				} else {
					inflater.inflate(R.menu.delete_context, menu);  
				}
				 
				// The delete item carries the parent uuid, the list property and the item uuid, so
				// it can remove exactly this entry from this list.
				ViewUtils.setupDeleteMenuItem(menu, getBlock().uuid, property, uuid);
				return true;
			}
		}
		return false;
    }
	
	@Override
	protected int getLayout() {
		return R.layout.block_details_checklist;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (currentTextEditBinding != null){
			currentTextEditBinding.save();
		}
	}
	
	@Override
	public void onDestroy() {
		// Saves any pending name edit and unsubscribes before the fields are nulled, so a late
		// delete event cannot reach a null rows map.
		super.onDestroy();
		if (currentTextEditBinding != null){
			currentTextEditBinding.save();
		}
		
		if (deleteSubscription != null) {
			EventBus.unsubscribe(deleteSubscription);
		}	

		listView 	= null;
		rows 		= null;
		property	= null;
		itemType	= null;
	}
	
	private LinearLayout listView;
	/**
	 * Maps item uuid to row view; addItemView adds entries and the delete subscription removes
	 * them.
	 */
	private Map<String, View> rows = new HashMap<String, View>();
	private String property;
	private Type itemType;
	private Subscription deleteSubscription;
	private Binding currentTextEditBinding;
	private TextView hiddenLabel;
	private MenuItem showHideCheckedMenuItem;
}
