/*
 * Base detail view for a block, with a static factory that picks the subclass matching the block's
 * type. The constructor inflates the layout that the subclass returns from getLayout and then puts
 * a link to the block's first usable source at the top. Subclasses fill in fields through
 * setFormTextValue and addRow, and override the menu and lifecycle hooks, which default to doing
 * nothing or returning false. getBlock reloads the block from the database by uuid, so callers see
 * the latest stored version.
 */
package com.qualatec.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.DataProvider;
import com.qualatec.model.Block;
import com.qualatec.model.Bookmark;
import com.qualatec.model.Type;
import com.qualatec.util.Procedure;
import com.qualatec.util.StringUtils;
import com.qualatec.util.widgets.ViewUtils;
import com.qualatec.util.widgets.binding.Binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BlockDetails {
	
	private static final String LOG_TAG = "BlockRenderer";
	
	public BlockDetails(QualatecActivity context, Block block){
		this.context = context;
		this.block = block;
		blockUuid = block.uuid;
		
		// getLayout is called from this constructor before any subclass constructor body runs, so
		// overrides must not depend on subclass instance fields.
		int layout = getLayout();
		
		contentView = context.getLayoutInflater().inflate(layout, null);	
		
		@SuppressWarnings("unchecked")        
		List<Map> sources = (List<Map>)block.get("metadata.sources");
		if (sources != null && !sources.isEmpty()) {
			for(int i = 0; i < sources.size(); i++) {
				try {
					String url = (String)sources.get(i).get("url");
					String name = (String)sources.get(i).get("name");
					if (url != null) {
						if (!url.startsWith("http")) {
							url = "http://" + url;
						}
						
						if (contentView instanceof ViewGroup) {
							TableRow sourceRow = (TableRow)context.getLayoutInflater().inflate(
			                    R.layout.block_details_source, null);

			                if (block instanceof Bookmark) {
			                	((TextView)sourceRow.findViewById(R.id.bd_source_url_label)).setText("Url");                    
			                }
			    
			                TextView sourceUrl = (TextView)sourceRow.findViewById(R.id.bd_source_url);            
			                ViewUtils.link(sourceUrl, name != null ? name : StringUtils.getDomainFromUrl(url), url);
							
							// The break stops the loop only once a row has actually been added. A
							// ViewGroup that is neither a TableLayout nor a LinearLayout gets no
							// row, and the loop moves on to the next source.
							if (contentView instanceof TableLayout) {
								((ViewGroup)contentView).addView(sourceRow, 0);                         
								break;
							} else if (contentView instanceof LinearLayout) {							
								TableLayout sourceRowTable = new TableLayout(context);
								sourceRowTable.addView(sourceRow);
								
								((LinearLayout)contentView).addView(sourceRowTable, 0);
								break;
							}
						}
					}            
				} catch(Exception e) {
					Log.e(LOG_TAG, "error rendering block sources", e);
				}
			}                                        
		}
	}
	
	public QualatecActivity getContext() {
		return context;
	}
	
	public LayoutInflater getLayoutInflater() {
		return context.getLayoutInflater();
	}
	
	public View getContentView(){
		return contentView;
	}
	
	protected int getLayout(){
		return R.layout.block_details_default;
	}
	
	/**
	 * Looks the block up fresh by uuid on every call, so edits that have been saved are visible.
	 * If the database has no such block, the instance passed to the constructor is returned
	 * instead.
	 */
	public Block getBlock() {
		Block block = DataProvider.getDb().getBlock(blockUuid); 
		
		if (block == null) {
			block = this.block;
		} 
		
		return block;
	}
	
	public boolean showEditMenuOption() {
		return true;
	}
	
	/**
	 * Lists the titles of the activity's bindings that are not nested and edits the one the user
	 * picks. Matching is by title, so if two bindings share a title the first one in the list is
	 * edited.
	 */
	public void edit() {		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Edit");
		
		List<String> titles = new ArrayList<String>();
		final List<Binding> bindings = getContext().getBindings();
		
	    if (bindings != null) {
	    	for(Binding binding : bindings) {
	    		if (!binding.nested) {
	    			titles.add(binding.title);
	    		}
	    	}
	    }
	    
	    final String[] options = new String[titles.size()];
	    titles.toArray(options);
	    
	    builder.setItems(options, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
		        String action = options[which];
		        
		        for(Binding binding : bindings) {
		        	if (action.equals(binding.title)) {
		        		binding.edit();
		        		break;
		        	}
		        }
		        
		        dialog.cancel();
		    }
	    });

	    AlertDialog alert = builder.show();
	    alert.setCanceledOnTouchOutside(true);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View>T findViewById(int rowId){
		return (T) contentView.findViewById(rowId);
	}
	
	/**
	 * A null or empty value hides the row, and any other value is converted with String.valueOf
	 * and shortened to 600 characters on Honeycomb tablets or later, or 400 otherwise. This method
	 * never makes a row visible again, and it logs errors instead of throwing them.
	 */
	public void setFormTextValue(int rowId, int valueId, Object value) {

		try {
			if (value == null) {
				findViewById(rowId).setVisibility(View.GONE);
			} else {
				String stringValue = String.valueOf(value);
				if (stringValue.length() > 0) {

					TextView view = (TextView) findViewById(valueId);
					view.setText(StringUtils.ellipsizeEnd(stringValue,
							SpringEnvironment.isHoneycombTabletOrBetter() ? 600 : 400));
					
				} else {
					findViewById(rowId).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error setting form text value", e);
		}
	}
	
	/**
	 * Collections, including lists, resolve to this overload: a null or empty collection hides the
	 * row, and otherwise the elements are joined with ", " before the same length limit is
	 * applied.
	 */
	public void setFormTextValue(int rowId, int valueId, Collection list) {
		try {
			if (list == null || list.isEmpty()) {
				findViewById(rowId).setVisibility(View.GONE);
			} else {
				String stringValue = TextUtils.join(", ", list);
				
				TextView view = (TextView) findViewById(valueId);
				view.setText(StringUtils.ellipsizeEnd(stringValue,
						SpringEnvironment.isHoneycombTabletOrBetter() ? 600 : 400));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error setting form text value", e);
		}
	}
	
	/**
	 * The label is set and the row is attached to the table before the value text, so the
	 * auto-link mask is in place when the text is assigned.
	 */
	protected void addRow(TableLayout tbl, String rowLabel, String value, int autoLinkMask){
		View row = getLayoutInflater().inflate(R.layout.form_row, null);
		TextView label = (TextView)row.findViewById(R.id.form_row_label);
		TextView rowText = (TextView)row.findViewById(R.id.form_row_value);
		
		label.setText(rowLabel);	
		tbl.addView(row);	
		
		// -1 means no auto-linking
		if (autoLinkMask != -1) {
			if (autoLinkMask == Linkify.PHONE_NUMBERS && !QualatecApplication.hasTelephony) {
				autoLinkMask = -1;
			} else if (autoLinkMask == Linkify.EMAIL_ADDRESSES && !QualatecApplication.hasEmail) { 
				autoLinkMask = -1;
			} else if(autoLinkMask == Linkify.MAP_ADDRESSES && !QualatecApplication.hasMaps) { 
				autoLinkMask = -1;
			}
				
			if (autoLinkMask != -1) {
				rowText.setAutoLinkMask(autoLinkMask);
			}
		}
		
		rowText.setText(value);
	}
	
	/**
	 * Without an explicit label, the capitalized property name is used; the row is skipped when
	 * the property string is empty or null.
	 */
	protected void addRowIfStringNotEmpty(Block block, String property, TableLayout table){
		addRowIfStringNotEmpty(block, property, table, StringUtils.capitalize(property));
	}
	protected void addRowIfStringNotEmpty(Block block, String property, TableLayout table, String label){
		addRowIfStringNotEmpty(block, property, table, label, -1);
	}
	protected void addRowIfStringNotEmpty(Block block, String property, TableLayout table, String label, int autoLinkMask){
		if(!TextUtils.isEmpty(block.getString(property))){
			addRow(table, label, block.getString(property), autoLinkMask);
		}
	}
	
	/**
	 * Checks the types from top to bottom and the first match wins; Movie and TVShow share one
	 * view class, and any other type gets the plain default view.
	 */
	public static BlockDetails get(QualatecActivity context, Block block){
		return (block.isInstanceOf(Type.Book))?			new BookDetails(context, block) :
			   (block.isInstanceOf(Type.Album))?		new AlbumDetails(context, block) : 
			   (block.isInstanceOf(Type.Movie))?		new MediaProductionDetails(context, block) :
			   (block.isInstanceOf(Type.TVShow))?		new MediaProductionDetails(context, block) :
			   (block.isInstanceOf(Type.Wine))?			new WineDetails(context, block) :
			   (block.isInstanceOf(Type.Note))?			new NoteDetails(context, block) :
			   (block.isInstanceOf(Type.Contact))?		new ContactDetails(context, block) :
			   (block.isInstanceOf(Type.Recipe))?		new RecipeDetails(context, block) :
			   (block.isInstanceOf(Type.Product))?		new ProductDetails(context, block) :
			   (block.isInstanceOf(Type.Event))?        new EventDetails(context, block) : 
			   (block.isInstanceOf(Type.Bookmark))? 	new BookmarkDetails(context, block) :
			   (block.isInstanceOf(Type.Milestone))? 	new MilestoneDetails(context, block) :
			   (block.isInstanceOf(Type.File))? 	    new FileDetails(context, block) :
			   (block.isInstanceOf(Type.Reminder))?		 new AlarmDetails(context, block) :
			   (block.isInstanceOf(Type.Task))?		 new TaskDetails(context, block) :
			   (block.isInstanceOf(Type.CheckList))?		 new CheckListDetails(context, block) :
			   (block.isInstanceOf(Type.TaskList))?		 new TaskListDetails(context, block) :
			   (block.isInstanceOf(Type.MusicalArtist))?		 new MusicalArtistDetails(context, block) :
			   														new BlockDetails(context, block);
	}

	/**
	 * Default hooks: a false return means the event was not handled, so the caller can pass it on.
	 */
	public void onCreateOptionsMenu(Menu menu) {}
	public boolean onOptionsItemSelected(MenuItem item) { return false; }	

	public boolean onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { return false; }	
	public boolean onContextItemSelected(MenuItem item) { return false; }	

	public void onSaveInstanceState(Bundle outState) {}
	public void onResume(){}
	public void onPause(){}
	public boolean onActivityResult(int requestCode, int resultCode, Intent result) { return false; }
	
	/**
	 * Subclasses call this through super and drop their own references as well; after this call,
	 * getContext and getContentView return null.
	 */
	public void onDestroy() {
		context 	= null;
		blockUuid 	= null;
		contentView = null;
	}
	
	/**
	 * Runs the callback registered by setOnInlineEdit, and does nothing if none was set.
	 */
	protected void startInlineEdit(){
		if(onInlineEdit != null){
			onInlineEdit.run();
		}
	}
	
	public void setOnInlineEdit(Procedure p){
		onInlineEdit = p;
	}
	
	protected QualatecActivity context;
	private Block block;
	private String blockUuid;
	private View contentView;
	private Procedure onInlineEdit = null;
}
