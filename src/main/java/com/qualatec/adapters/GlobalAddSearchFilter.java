/*
 * Runs the global add search in performFiltering and delivers results through publishList, so
 * Filter's own publishResults stays empty. performFiltering does one of three things: it skips the
 * search, it starts a paged full search whose pages return to FullSearchCallback, or in backend
 * mode it fetches candidate previews that return to SearchResultsCallback. Each path returns empty
 * FilterResults.
 */
package com.qualatec.adapters;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Filter;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.BlockPreviewList;
import com.qualatec.models.block.ContentType;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class GlobalAddSearchFilter extends Filter {
	final GlobalAddSearchAdapter adapter;
	ContentType searchType = ContentType.BASE_DATA_TYPE;
	private Runnable beginCallback;
	Runnable endCallback;

	GlobalAddSearchFilter(GlobalAddSearchAdapter adapter, ContentType searchType, Runnable beginCallback, Runnable endCallback) {
		this.adapter = adapter;
		this.searchType = searchType;
		this.beginCallback = beginCallback;
		this.endCallback = endCallback;
	}

	@Override
	protected final Filter.FilterResults performFiltering(CharSequence constraint) {
		Filter.FilterResults results;
		if(!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
			results = new Filter.FilterResults();
		} else if(!this.adapter.useBackendSearch && this.adapter.getLocation() == null && this.adapter.getSearchContext() == null && TextUtils.isEmpty(constraint)) {
			results = new Filter.FilterResults();
		} else {
			if(this.beginCallback != null) {
				this.adapter.activity.runOnUiThread(this.beginCallback);
			}

			LinkedList list = new LinkedList();
			if(!this.adapter.useBackendSearch){
				String searchTerm = constraint.toString();
				if(this.searchType == ContentType.ROOT_TYPE && !searchTerm.matches("^https?://.*")) {
					searchTerm = "http://" + searchTerm;
				}
				this.runFullSearch(searchTerm, list, "", 0);
			} else {
				BlockPreviewList previewList = new BlockPreviewList();
				previewList.addListener(new SearchResultsCallback(this));
				// Without candidates or a query, an empty final list is published at once. A
				// missing location is sent as empty latitude and longitude strings.
				if(this.adapter.candidateItems != null && this.adapter.candidateItems.size() > 0 && !TextUtils.isEmpty(this.adapter.searchQuery)) {
					String latitude = this.adapter.getLocation() != null?Double.toString(this.adapter.getLocation().getLatitude()):"";
					String longitude = this.adapter.getLocation() != null?Double.toString(this.adapter.getLocation().getLongitude()):"";
					previewList.fetchByContextAndLocation(this.adapter.candidateItems, this.adapter.searchQuery, this.adapter.getSearchContext(), latitude, longitude, 20);
				} else {
					this.publishList(Collections.emptyList(), true);
				}
			}

			results = new Filter.FilterResults();
		}

		return results;
	}

	@Override
	protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
	}

	/**
	 * Posts the list to the UI thread; end set to true also runs the end callback.
	 */
	final void publishList(List list, boolean end) {
		this.adapter.activity.runOnUiThread(new PublishResultsRunnable(this, end, list));
	}

	final void runFullSearch(String query, List list, String nextToken, int searchCount) {
		Log.d(GlobalAddSearchAdapter.logTag, "fullSearchSbr(): values " + list.size() + " numSearches " + searchCount);
		boolean filterByType = false;
		// Only the root type searches without filtering by type.
		if(this.searchType != ContentType.ROOT_TYPE) {
			filterByType = true;
		}

		QualatecApplication.getInstanceLegacy().getDataCache().lookup(filterByType, query, this.searchType, this.adapter.getSearchContext(), this.adapter.getLocation() != null?Double.toString(this.adapter.getLocation().getLatitude()):"", this.adapter.getLocation() != null?Double.toString(this.adapter.getLocation().getLongitude()):"", nextToken).then(new FullSearchCallback(this, list, searchCount, query));
	}
}
