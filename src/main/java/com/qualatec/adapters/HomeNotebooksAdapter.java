/*
 * Builds the home screen list from a header row, up to notebookCount notebook rows drawn by the
 * notebooks adapter, a divider with the more button, an optional syncing row, and the rows of the
 * wrapped notebook data source. Notebook rows are not sections. getView, getCount and
 * countSectionsUpTo splice them in by adding notebookCount. notifyDataSetChanged reloads the
 * workbooks from the user block and recomputes the count, the syncing row and the divider position
 * before redrawing, so display mode changes go through it.
 */
package com.qualatec.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.BlockUtils;

import java.util.ArrayList;

public final class HomeNotebooksAdapter extends SectionAdapter
{
	/**
	 * Notebook rows currently shown: all notebooks when expanded, at most two otherwise.
	 */
	int notebookCount;

	/**
	 * Runs after the superclass constructor and before the constructor body, and holds a copy of
	 * the user block's workbooks.
	 */
	public MyNotebooksAdapter notebooks = new MyNotebooksAdapter(activity, new ArrayList(BlockUtils.getWorkbooks(QualatecApplication.getInstanceLegacy().getUserBlock())));

	/**
	 * Still null when the constructor calls updateNotebookCount, which then takes the at-most-two
	 * branch.
	 */
	DisplayMode displayMode;

	/**
	 * Cached by getDividerRow; notifyDataSetChanged moves its position as notebook rows change.
	 */
	private SectionHeader dividerRow;

	public HomeNotebooksAdapter(QualatecActivity activity)
	{
		super(activity, new NotebookDataSource(activity));
		notebooks.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_home_feed));
		
		// The count must be known before the divider is built, since the divider's position is 1 +
		// notebookCount.
		updateNotebookCount();		
	    addSection(new SectionHeader("header", 0, R.layout.home_notebooks_header, new HeaderBinder(this)));
	    addSection(getDividerRow());
	    // With no notebooks this adds the syncing row.
	    updateSyncHeader();

	    ((NotebookDataSource)wrappedAdapter).setBackgroundColor(activity.getResources().getColor(R.color.white));
	    // Restores the saved compact choice without writing it back.
	    setCompact(QualatecApplication.getInstanceLegacy().getBooleanPreference("homeDisplayCompact"), false);
	    
	    // hide most notebooks, user must click to expand
	    displayMode = DisplayMode.COLLAPSED;
	}

	@Override
	public LayoutListAdapter getWrappedAdapter()
	{
		return (NotebookDataSource)wrappedAdapter;
	}

	@Override
	public LayoutListAdapter createWrappedAdapter()
	{
		return new NotebookDataSource(activity);
	}
	
	public void setDisplayMode(DisplayMode mode)
	{
		displayMode = mode;
		notifyDataSetChanged();
	}
	
 	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View notebookView = null;
		// Position 0 is the header and positions 1 to notebookCount map to notebook position - 1;
		// with notebookCount 2, position 2 draws notebook 1 and position 3 falls through to the
		// sections.
		boolean isNotebookRow = (position > 0 && position <= notebookCount);
		if (isNotebookRow)
		{
			notebookView = notebooks.getView(position - 1, convertView, parent);
		}
		else
		{
			notebookView = super.getView(position, convertView, parent);
		}
		
		return notebookView;
	}
		
	@Override
	public int getCount()
	{
		return super.getCount() + notebookCount;
	}
	
	public int getNotebookCount()
	{
		// Counts the wrapped data source's items, not the rows counted in notebookCount.
		return ((NotebookDataSource)wrappedAdapter).getCount();
	}
	
	@Override
	public int countSectionsUpTo(int section)
	{
		return super.countSectionsUpTo(section) + notebookCount;
	}	
	
	@Override
	public void notifyDataSetChanged()
	{		
		// Reloads the workbooks first so the count and headers below match the current user block.
		notebooks.items = new ArrayList(BlockUtils.getWorkbooks(QualatecApplication.getInstanceLegacy().getUserBlock()));
		updateNotebookCount();
		updateSyncHeader();
		
		if (dividerRow != null)
		{
			// With header and divider only (2 headers) and 2 notebooks, the divider lands at 2 + 1
			// = 3, right after notebook rows 1 and 2.
			dividerRow.position = notebookCount + (sectionHeaders.size() - 1);
		}
		
		super.notifyDataSetChanged();
	}
	
	private void updateSyncHeader()
	{
	    // The syncing row is added once while there are no notebooks and removed as soon as any
	    // appear.
	    if (notebookCount == 0 && !hasSection("sync"))
	    {
	    	addSection(new SectionHeader("sync", 1, R.layout.home_notebooks_syncing, new SyncingTextBinder(this)));
	    }
	    
	    if (notebookCount > 0)
	    {
	    	removeSection("sync");
	    }
	}

	private SectionHeader getDividerRow()
	{
		if (dividerRow != null)
		{
			return dividerRow;	    	
	    }
	    
		dividerRow = new SectionHeader("divider", 1 + notebookCount, R.layout.home_notebooks_divider, new MoreButtonBinder(this));
		
		return dividerRow;
	}
	
	private void updateNotebookCount()
	{
		if (notebooks != null)
		{
			// Five notebooks give 2 rows when collapsed and 5 when expanded.
			notebookCount = displayMode == DisplayMode.EXPANDED ? notebooks.getCount() : Math.min(2, notebooks.getCount());
		}
	}
	
    /**
     * Set whether grid items should be shown in compact or detail display mode.
     */
	final void setCompact(final boolean compact, boolean saveSetting)
    {
    	// Only user clicks save the setting; the constructor passes false.
    	if (saveSetting)
    	{
    		QualatecApplication.getInstanceLegacy().putBooleanPreference("homeDisplayCompact", compact);
    	}
    	
    	notebooks.compact = compact;
    	((NotebookDataSource)wrappedAdapter).compact = compact;
    }
    
    public void refreshNotebooks()
    {
    	// Skips while a load is running, so a second fetch is not started.
    	if (!((NotebookDataSource)wrappedAdapter).loading)
    	{
    		new NotebookPreviewLoadTask(this, true).execute();
    	}
    }
    
    public void loadMoreNotebooks()
    {
    	if (!((NotebookDataSource)wrappedAdapter).loading)
    	{
    		if (!((NotebookDataSource)wrappedAdapter).hasMore())
    		{
    			// With no more pages, the listener is told the end is reached and nothing is
    			// fetched.
    			listener.onResult(null, true);
    		}
    		else if (!((NotebookDataSource)wrappedAdapter).loading)
    		{
    			new NotebookPreviewLoadTask(this, false).execute();
    		}	
    	}
    }
	
}
