package com.qualatec.adapters;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.block.Block;
import com.qualatec.util.feed.BlockItemBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Home feed adapter: pages remote feed items through nextCursor and mixes in local database items
 * on the first page and on refresh.
 */
public final class HomeFeedAdapter extends BlockListAdapter implements Refreshable, AdapterListener
{
	/** home feed scope */
	FeedScope scope;
	
	/** cursor for remote paging */
	String nextCursor = "";
	
	/** is the data in the process of loading */
	boolean loading = false;
	
	/** activity to use for context */
	QualatecActivity activity;
	
	/**
	 * Create a new home feed adapter
	 */
	public HomeFeedAdapter(QualatecActivity activity)
	{
		super(activity, R.layout.block_item_gallery);

		this.activity = activity;
		this.scope = null;
	}
	
	@Override
	protected void bindView(int position, Object item, View view)
	{
		BlockInfo data = (BlockInfo) item;
	    BlockItemBinder.bind(view, data);

	    // Avatars are hidden only in the MY_STUFF scope, where every item belongs to the user.
	    BlockItemBinder.setAvatarVisible(view, scope != FeedScope.MY_STUFF);

	    if (scope != FeedScope.MY_NETWORK)
	    {
		    // The MY_NETWORK scope gets no spring click listener.
		    BlockItemBinder.setSpringClickListener(activity, data, view);
	    }

		// set the click listener
		view.setOnClickListener(new FeedItemClickListener(this, position));
	}
	
	@Override
	public Object getItem(int position)
	{
		// A position past the end gives null rather than throwing, so a stale position during a
		// reload is harmless here.
		if (items != null && position < items.size())
			return items.get(position);
		else return null;
	}

    /**
	 * Load the current page of items for this view
	 */
	public void reloadFeed()
	{
		FeedLoadTask loadTask = new FeedLoadTask(this, scope);
		loadTask.execute();
	}
	
	@Override
	public void loadMore()
	{
		// No load starts while another is running, on an empty list (refresh or reloadFeed fills
		// that) or offline.
		if (!loading && !isEmpty() && QualatecApplication.getInstanceLegacy().isNetworkConnected())
		{
			if (hasMore())
			{
				FeedLoadTask loadTask = new FeedLoadTask(this, scope);
				loadTask.execute();
			}
			else
			{
				// With the "__done__" cursor reached, the listener is told at once that the feed
				// is finished.
				listener.onResult(null, true);
			}				
		}
	}
	
	public void refresh()
	{
		// Clearing first resets nextCursor to empty, so the next load counts as a first page and
		// gets merged with local items.
		clearItems();
		reloadFeed();		
	}
	
	public void refreshNewItems()
	{
		if (!loading)
		{
			// Passes the first positive timestamp in the current list, so only local items created
			// after it are fetched.
			FeedRefreshTask refreshTask = new FeedRefreshTask(this, oldestTimestamp(items));
			refreshTask.execute();			
		}
	}
	
	public void setScope(FeedScope scope)
	{
		this.scope = scope;
		// Items from the old scope must not stay under the new one, and the cursor must not carry
		// over.
		clearItems();
	}
	
	public FeedScope getScope()
	{
		return scope;
	}
	
	private void clearItems()
	{
		items.clear();
		nextCursor = "";
	}
		
    /**
     * Get the timestamp of the first item in a list of blocks that has a positive timestamp
     */
    static long oldestTimestamp(final List<? extends BlockInfo> list)
    {
		// Goes by list order, not by a minimum: for timestamps [0, 500, 300] this returns 500. An
		// empty list or all zero timestamps gives 0.
		if (!list.isEmpty())
		{
			for (BlockInfo block : list)
			{
				if (block.getTimestamp() > 0)
				{
					return block.getTimestamp();
				}
			}
		}

    	return 0;    	
    }
	
	public boolean isLoaded()
	{
		return !loading;
	}
	
	public boolean hasMore()
	{
		// "__done__" is the cursor marking the last page; an empty cursor means the first page is
		// still to load.
		return !"__done__".equals(nextCursor);
	}
				
	/**
	 * Returns feedItems in their order, each swapped for its matching local copy from dbItems
	 * where one exists. It removes entries from feedItems and dbItems and adds ids to pendingIds,
	 * so callers pass copies when the source lists must stay intact.
	 */
	static List<BlockInfo> mergeFeeds(List<BlockInfo> dbItems, List<BlockInfo> feedItems, HashSet<String> pendingIds, boolean ownItemsOnly)
	{
		List<BlockInfo> merged = new ArrayList<BlockInfo>(feedItems.size());		
		Iterator<BlockInfo> iter = feedItems.iterator(); 
		
		items:
		while (iter.hasNext())
		{
			BlockInfo feedItem = iter.next();
			
			// database says this object was deleted, make sure we respect that 
			if (feedItem instanceof Block && ((Block)feedItem).isDeleted())
			{
				// Remembering the deleted id keeps it out of later merges as well.
				pendingIds.add(feedItem.getId());
				iter.remove();
			}
			// user has received a local version of this item already, ignore the rpc one
			else if (pendingIds.contains(feedItem.getId()))
			{
				iter.remove();
			}			
			// look for local versions of this item
			else
			{
			    for (Iterator<?> dbIter = dbItems.iterator(); dbIter.hasNext(); )
			    {
			    	BlockInfo lastSeen = (BlockInfo)dbIter.next();
					// A local item is kept only if its id is not pending and, when ownItemsOnly is
					// set, its url is empty or equals the username. Any other local item is
					// dropped from dbItems.
					if (!pendingIds.contains(lastSeen.getId()) && 
		    			(!ownItemsOnly || TextUtils.isEmpty(lastSeen.getUrl()) || lastSeen.getUrl().equals(QualatecApplication.getInstanceLegacy().getUsername())))
					{
						if (lastSeen.getId().equals(feedItem.getId()))
						{
							merged.add(lastSeen);
							
							// Collecting db resident items as added. So none of them are ever
							// added second time.
							dbIter.remove();
							continue items;
						}
					}
					else
					{
						dbIter.remove();
					}
				}
			    
			    merged.add(feedItem);
			}
		}

		return merged;
	}
	
}
