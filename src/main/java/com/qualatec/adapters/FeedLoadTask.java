package com.qualatec.adapters;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.ContentType;
import com.qualatec.rpc.RpcResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * Load home feed data for display
 */
final class FeedLoadTask extends CallbackAsyncTask
{
	/** adapter to update upon completion */
	private final HomeFeedAdapter adapter;
	
	/** feed scope */
	private FeedScope scope;
	
	/**
	 * Create an asynchronous task to load the home feed for the
	 * given scope.
	 */
	public FeedLoadTask(HomeFeedAdapter adapter, final FeedScope scope)
	{
		// The adapter is passed to the base task before the null check, so a null scope still
		// throws before any work starts.
		super(adapter);
		this.adapter = adapter;
		
		if (scope == null)
		{
			throw new IllegalArgumentException("Cannot load feed without specifying a scope");
		}
		
		this.scope = scope;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Set before the background work so loadMore and refreshNewItems will not start a second
		// load. Only a non-null result clears it in onPostExecute.
		adapter.loading = true;
	}
	
    @Override
	protected Object doInBackground(Object... params)
	{
		// Load latest items from the api
		RpcResult result = QualatecApplication.getInstanceLegacy().getDataManager().getHomeFeed(scope, adapter.getPageSize() << 3, adapter.nextCursor);
		List<BlockInfo> items = null;

		if (result != null && result.getStatus())
	    {
			items = new ArrayList<BlockInfo>(BlockPreviewModel.parseBlockPreviews(result));

			// on the first page, augment the results with local objects
			boolean augmentClientItems = TextUtils.isEmpty(adapter.nextCursor) && adapter.items.isEmpty();
			
			if (augmentClientItems)
			{
				// do we have any matching items that should be displayed?
			    long oldestDate = HomeFeedAdapter.oldestTimestamp(items);

			    List<BlockInfo> newItems = new ArrayList<BlockInfo>();

				// Finding local items created after the given timestamp.
			    StringBuilder qBy = DataStore.appendClause(new StringBuilder(), "isSearchable = 1");
				DataStore.appendClause(qBy, "isAttachment = 0");
				DataStore.appendClause(qBy, "created > ?");
				String query = qBy.toString();

				newItems.addAll(DataProvider.getDbHelper().listObjectsByType(ContentType.getAllTypes(), query,
			    		new String[] { Long.toString(oldestDate) }, "created desc", adapter.getPageSize() << 4));


				List<BlockInfo> updatedItems = new ArrayList<BlockInfo>();

				// Finding items modified within the last minute so they are merged in with appropriate order.
				StringBuilder qUpdBy = DataStore.appendClause(new StringBuilder(), "isSearchable = 1");
				DataStore.appendClause(qUpdBy, "isAttachment = 0");
				DataStore.appendClause(qUpdBy, "modified > ?");
				String updQuery = qUpdBy.toString();

				updatedItems.addAll(DataProvider.getDbHelper().listObjectsByType(ContentType.getAllTypes(), updQuery,
						new String[] { Long.toString(System.currentTimeMillis() - 60000) }, "created desc", adapter.getPageSize() << 4));

			    // add in local items, then merge any local helper items if necessary
			    List<BlockInfo> lastResults = new ArrayList<BlockInfo>(items);
			    // Swaps feed items for local copies. Matched local items leave newItems, so the
			    // rest are placed in front next with no duplicates.
			    items = HomeFeedAdapter.mergeFeeds(newItems, lastResults, QualatecApplication.getInstanceLegacy().pendingIds, scope == FeedScope.MY_STUFF);

			    // adding local items newly to responded rpc list
			    Log.d("Qualatec-HomeFeedAdapter", "Adding " + newItems.size() + " new local items");
				items.addAll(0, newItems);

				items = HomeFeedAdapter.mergeFeeds(updatedItems, items, QualatecApplication.getInstanceLegacy().pendingIds, scope == FeedScope.MY_STUFF);
	    	}
			else
			{
				// Later pages drop items already shown, using BlockInfo equality, and also
				// duplicates within the page.
				HashSet<BlockInfo> lastSeenProfile = new HashSet<BlockInfo>(adapter.items);

				for(ListIterator<BlockInfo> iterator = items.listIterator(); iterator.hasNext(); )
				{
					BlockInfo element = iterator.next();

					if (!lastSeenProfile.add(element))
					{
						iterator.remove();
					}
				}

				lastSeenProfile.clear();
			}
	    	
	    	// Stored only on success, so a failed call leaves the cursor for a retry.
	    	adapter.nextCursor = result.getNextToken();
	    }
		else
		{
			// When offline, the view is filled from the database alone, up to 64 times the page
			// size. Online failures just log and return null.
			if (!QualatecApplication.getInstanceLegacy().isNetworkConnected())
			{
				List<BlockInfo> newItems = new ArrayList<BlockInfo>();

				// Finding local items created after the given timestamp.
				StringBuilder qBy = DataStore.appendClause(new StringBuilder(), "isSearchable = 1");
				DataStore.appendClause(qBy, "isAttachment = 0");
				DataStore.appendClause(qBy, "created > ?");
				String query = qBy.toString();

				newItems.addAll(DataProvider.getDbHelper().listObjectsByType(ContentType.getAllTypes(), query,
						new String[] { Long.toString(0) }, "created desc", adapter.getPageSize() << 6));


				List<BlockInfo> updatedItems = new ArrayList<BlockInfo>();

				// Finding items modified within the last minute so they are merged in with appropriate order.
				StringBuilder qUpdBy = DataStore.appendClause(new StringBuilder(), "isSearchable = 1");
				DataStore.appendClause(qUpdBy, "isAttachment = 0");
				DataStore.appendClause(qUpdBy, "modified > ?");
				String updQuery = qUpdBy.toString();

				updatedItems.addAll(DataProvider.getDbHelper().listObjectsByType(ContentType.getAllTypes(), updQuery,
						new String[] { Long.toString(System.currentTimeMillis() - 60000) }, "created desc", adapter.getPageSize() << 6));

				// add in local items, then merge any local helper items if necessary
				List<BlockInfo> lastResults = new ArrayList<BlockInfo>(Collections.<BlockInfo>emptyList());
				items = HomeFeedAdapter.mergeFeeds(newItems, lastResults, QualatecApplication.getInstanceLegacy().pendingIds, scope == FeedScope.MY_STUFF);

				// adding local items newly to responded rpc list
				Log.d("Qualatec-HomeFeedAdapter", "Adding " + newItems.size() + " new local items");
				items.addAll(0, newItems);

				items = HomeFeedAdapter.mergeFeeds(updatedItems, items, QualatecApplication.getInstanceLegacy().pendingIds, scope == FeedScope.MY_STUFF);
			}
			else
			{
				Log.e("Qualatec-HomeFeedAdapter", "Error fetching home feed : " + ((result != null) ? result.getStatusMessage() : "null"));
			}

		}

		return items;
	}

	@Override
	protected void onPostExecute(Object rawResults)
	{
		List<BlockInfo> items = (List<BlockInfo>)rawResults;
		super.onPostExecute(items);
		
		// A null result leaves loading set to true, so loadMore stays blocked until refresh or
		// reload succeeds.
		if (items == null)
		{
			adapter.notifyDataSetChanged();
		}
		else
		{
			if (!items.isEmpty())
			{
				adapter.items.addAll(items);
				adapter.notifyDataSetChanged();
			}
			else if (adapter.getCount() == 0)
			{
				adapter.notifyDataSetChanged();
			}
			
			adapter.loading = false;
			// Tells the listener whether the last page was reached.
			adapter.listener.onResult(items, !adapter.hasMore());	
		}
	}

}
