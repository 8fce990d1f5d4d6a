/*
 * Handles one page of a paged full search. Results become BlockPreviewModels appended to a list
 * shared across pages, because runFullSearch passes the same list to each new instance. The
 * callback then publishes a final or an intermediate list, or sleeps and requests the next page.
 */
package com.qualatec.adapters;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

final class FullSearchCallback implements ViewAction {
	final GlobalAddSearchFilter filter;
	final List items;
	final int page;
	final String query;

	FullSearchCallback(GlobalAddSearchFilter filter, List items, int page, String query) {
		this.filter = filter;
		this.items = items;
		this.page = page;
		this.query = query;
	}
	
	@Override
	public final void accept(Object result) {
		DataflowVariable variable = (DataflowVariable)result;
		
		try {
			Map response = (Map) variable.get();
			JSONArray results = (JSONArray)response.get("results");
			if(results != null) {
				Log.d(GlobalAddSearchAdapter.logTag, "fullSearchSbr(): found " + results.length());
				
				// add at most 50 results, skipping ones already in the list
				for(int i = 0; i < results.length() && i < 50; ++i) {
					BlockPreviewModel preview = new BlockPreviewModel(results.optJSONObject(i));
					if(!items.contains(preview)) {
						this.items.add(preview);
					} else {
						Log.d(GlobalAddSearchAdapter.logTag, "addSearchResults(): deduping " + preview.getTitle());
					}
				}
			} else {
				Log.d(GlobalAddSearchAdapter.logTag, "fullSearchSbr(): null result");
			}
		
			String nextToken = (String) response.get("nextToken");
			// Pages start at 0, so at most 11 lookups run; "__done__" as the next token also ends
			// the search.
			if(this.page >= 10 || TextUtils.equals(nextToken, "__done__")) {
				this.filter.publishList(this.items, true);
				return;
			}

			// Non-root types show each page as it arrives without running the end callback; the
			// root type stops at the first page that leaves the list non-empty.
			if(this.filter.searchType != ContentType.ROOT_TYPE) {
				this.filter.publishList(this.items, false);
			} else if(this.items.size() > 0) {
				this.filter.publishList(this.items, true);
				return;
			}

			// wait a moment, then fetch the next page
			Thread.sleep(1000L);
			this.filter.runFullSearch(query, this.items, nextToken, this.page + 1);
			return;
		
		} catch (Exception e) {
			Log.d(GlobalAddSearchAdapter.logTag, "fullSearchSbr(): error");
			this.filter.publishList(this.items, true);
			return;
		}

	}
}
