/*
 * Fetches a page of followed notebooks off the main thread and appends it to the notebook data
 * source wrapped by HomeNotebooksAdapter. onPreExecute marks the source as loading and clears the
 * paging cursor for a reset. doInBackground requests the page with that cursor. onPostExecute adds
 * the results, redraws and reports to the listener. While the source's loading flag is set,
 * refreshNotebooks and loadMoreNotebooks start no new task.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.rpc.RpcResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class NotebookPreviewLoadTask extends CallbackAsyncTask
{
	/**
	 * True when the task replaces the list rather than adding the next page.
	 */
	private boolean reset = false;
	
	final HomeNotebooksAdapter owner;
	
	public NotebookPreviewLoadTask(HomeNotebooksAdapter owner, boolean reset)
	{
		super(owner);
		this.owner = owner;
		this.reset = reset;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		((NotebookDataSource)owner.wrappedAdapter).loading = true;
		// Clearing the cursor makes the fetch start from the first page.
		if (reset) ((NotebookDataSource)owner.wrappedAdapter).nextCursor = "";
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		List<NotebookPreviewModel> items = fetchNotebooks();
		return items;
	}

	@Override
	protected void onPostExecute(Object results)
	{
		List<NotebookPreviewModel> items = (List<NotebookPreviewModel>)results;
		super.onPostExecute(items);
		// A null list means the request or parsing failed, and the existing items are left as they
		// were.
		if (items != null)
		{
			// A reset clears the old items only when the fetch succeeded.
			if (reset)
				((NotebookDataSource)owner.wrappedAdapter).items.clear();
			((NotebookDataSource)owner.wrappedAdapter).items.addAll(items);
			owner.notifyDataSetChanged();
			// Reports the end of the list when the new cursor leaves no more pages.
			owner.listener.onResult(items, !((NotebookDataSource)owner.wrappedAdapter).hasMore());
			((NotebookDataSource)owner.wrappedAdapter).loading = false;
		}
	}
	
	private List<NotebookPreviewModel> fetchNotebooks()
	{
		List<NotebookPreviewModel> list = null;
		
		// Page size shifted left by 3 asks for eight pages at once; a page size of 10 requests 80
		// notebooks.
		RpcResult result = QualatecApplication.getInstanceLegacy().getDataManager().getFollowingNotebooks(((NotebookDataSource)owner.wrappedAdapter).nextCursor, Integer.valueOf(((NotebookDataSource)owner.wrappedAdapter).getPageSize() << 3));
		if(result.getStatus())
		{
			try
			{
				// Any parse error turns the whole page into null, so a partly parsed page is never
				// added.
				JSONArray jlist = new JSONArray(result.getData());
				list = new ArrayList<NotebookPreviewModel>();
				for (int i = 0; i < jlist.length(); i++)
				{
					list.add(new NotebookPreviewModel(jlist.getJSONObject(i)));
				}

				((NotebookDataSource)owner.wrappedAdapter).nextCursor = (result != null && result.getStatus()) ? result.getNextToken() : "";
			}
			catch (Exception e)
			{
				Log.e("SectionViewAdapterWrapper", NotebookPreviewLoadTask.class.getName(), e);
				list = null;
			}
		}
		else
		{
			Log.d("SectionViewAdapterWrapper", result.getStatusMessage());
		}
		
		return list;
	}

}
