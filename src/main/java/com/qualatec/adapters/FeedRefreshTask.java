package com.qualatec.adapters;

import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.block.ContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Load home feed data
 */
final class FeedRefreshTask extends AsyncTask
{
	/** adapter to update upon completion */
	private final HomeFeedAdapter adapter;
	
	/** latest timestamp from existing items */
	private long lastTimestamp = 0;
	
	/**
	 * Create an asynchronous task to refresh the home feed for the
	 * given adapter 
	 */
	public FeedRefreshTask(final HomeFeedAdapter adapter, final long lastTimestamp)
	{
		super();
		this.adapter = adapter;
		this.lastTimestamp = lastTimestamp;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		Log.d("Qualatec-HomeFeedAdapter", "Refreshing home feed");
		adapter.loading = true;
	}
	
    @Override
	protected Object doInBackground(Object... params)
	{
		List<BlockInfo> newLocalItems = new ArrayList<BlockInfo>();

		// Finding local items created after the given timestamp.
		StringBuilder qBy = DataStore.appendClause(new StringBuilder(), "isSearchable = 1");
		DataStore.appendClause(qBy, "isAttachment = 0");
		DataStore.appendClause(qBy, "created > ?");
		String query = qBy.toString();

		newLocalItems.addAll(DataProvider.getDbHelper().listObjectsByType(ContentType.getAllTypes(), query,
				new String[] { Long.toString(lastTimestamp) }, "created desc", adapter.getPageSize() << 4));


		List<BlockInfo> updatedItems = new ArrayList<BlockInfo>();

		// Finding items modified within the last minute so they are merged in with appropriate order.
		StringBuilder qUpdBy = DataStore.appendClause(new StringBuilder(), "isSearchable = 1");
		DataStore.appendClause(qUpdBy, "isAttachment = 0");
		DataStore.appendClause(qUpdBy, "modified > ?");
		String updQuery = qUpdBy.toString();

		updatedItems.addAll(DataProvider.getDbHelper().listObjectsByType(ContentType.getAllTypes(), updQuery,
				new String[] { Long.toString(System.currentTimeMillis() - 60000) }, "created desc", adapter.getPageSize() << 4));

		// add in local items, then merge any local helper items if necessary
		List<BlockInfo> lastResults = new ArrayList<BlockInfo>(adapter.items);
		List<BlockInfo> merged = adapter.mergeFeeds(newLocalItems, lastResults, QualatecApplication.getInstanceLegacy().pendingIds, adapter.scope == FeedScope.MY_STUFF);

		// adding local items newly to responded rpc list
		Log.d("Qualatec-HomeFeedAdapter", "Adding " + newLocalItems.size() + " new local items");
		// Local items not yet in the list go to the top, newest first.
		merged.addAll(0, newLocalItems);

		merged = adapter.mergeFeeds(updatedItems, merged, QualatecApplication.getInstanceLegacy().pendingIds, adapter.scope == FeedScope.MY_STUFF);

		return merged;
	}

	@Override
	protected void onPostExecute(Object rawResults)
	{
		List<BlockInfo> items = (List<BlockInfo>)rawResults;
		super.onPostExecute(items);
		// onStop is called before the swap, even when nothing changes.
		adapter.listener.onStop();
	
		// An empty merge keeps the current list rather than blanking it.
		if (!items.isEmpty())
		{
			adapter.items = items;
			adapter.notifyDataSetChanged();
		}
		
		adapter.loading = false;
		adapter.listener.onResult(items, null);
	}

}
