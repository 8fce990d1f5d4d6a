/*
 * Runs one search for a query and section parameters in the background and merges the results into
 * an IntentSearchAdapter: a new section gets a header, a BlockGalleryAdapter and a footer, while a
 * loadMore run appends to the section already shown. CallbackAsyncTask reports start and stop, and
 * onFinish when the search fails.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.rpc.RpcResult;
import com.qualatec.models.BlockPreviewModel;

import java.util.List;

import org.json.JSONObject;

final class IntentSearchTask2 extends CallbackAsyncTask {
	private String query;
	private JSONObject params;
	private boolean loadMore;
	final IntentSearchAdapter adapter;

	@Override
	protected final Object doInBackground(Object[] args) {
		// Asks for twice the gallery page size on a first load and six times on loadMore, e.g. 20
		// or 60 for a page size of 10.
		RpcResult result = QualatecApplication.getInstanceLegacy().getDataManager().searchPreviews(this.query, this.params, this.adapter.cursor, ((BlockGalleryAdapter)this.adapter.wrappedAdapter).getPageSize() * (loadMore ? 6 : 2));

		if (result != null && result.getStatus()) {
			// Only the last section's loads, first or further (loadMore hands on lastItem), keep the token that loadMore pages on.
			if (this.params == adapter.lastItem) adapter.cursor = result.getNextToken();
			return BlockPreviewModel.parseBlockPreviews(result);
		}

		Log.e(IntentSearchAdapter.logTag, "Error fetching intent search");
		// A failed or missing result returns null.
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List results = (List)result;
		// Passing null on to the superclass is what triggers onFinish; empty but successful
		// results do not.
		super.onPostExecute(results);

		if (results != null) {
			if (!results.isEmpty()) {
				// The header position is the adapter count before the gallery is added, so it
				// lands above the new cards; the footer below takes the count after.
				if (!adapter.hasSection(this.params.optString("title")))
					this.addHeader(this.params, adapter.getCount(), results.isEmpty());
				if (loadMore && this.adapter.findSection(this.query, this.params) != null)
					IntentSearchAdapter.appendResults(this.adapter, this.query, this.params, results);
				else {
					BlockGalleryAdapter adapter = new BlockGalleryAdapter(this.adapter.activity, this.query, this.params, results);
					adapter.setBackgroundColor(this.adapter.backgroundColor);
					this.adapter.addAdapter(adapter);
				}
				if (!loadMore || (loadMore && !this.adapter.hasMore()))
					this.addFooter(this.params, adapter.getCount(), results.isEmpty());
			}
			else if (results.isEmpty() && !loadMore) {
				// A first load with no results still shows the header, with the section's empty
				// message, and a footer without a drilldown.
				this.addHeader(this.params, adapter.getCount(), results.isEmpty());
				this.addFooter(this.params, adapter.getCount(), results.isEmpty());
			}

			adapter.notifyDataSetChanged();

			// The flag is true only when a loadMore run left nothing further to load.
			if(this.adapter.listener != null) this.adapter.listener.onResult(results, Boolean.valueOf(loadMore && !this.adapter.hasMore()));
		}
	}

	public IntentSearchTask2(IntentSearchAdapter adapter, String query, JSONObject params, boolean loadMore) {
		super(adapter);
		this.adapter = adapter;
		this.query = query;
		this.params = params;
		this.loadMore = loadMore;
	}

	private void addHeader(JSONObject params, int position, boolean emptyList) {
		adapter.addSection(new SectionHeader(params.optString("title"), position, R.layout.intent_search_section_header, IntentSearchAdapter.createHeaderBinder(params.optString("title"), emptyList ? params.optString("empty_message"): "", params.optString("drilldown"), adapter.fragment)));
	}

	private void addFooter(JSONObject params, int position, boolean emptyList) {
		adapter.addSection(new SectionHeader(params.optString("title") + "_footer", position, R.layout.intent_search_section_footer, IntentSearchAdapter.createFooterBinder(params.optString("title"), emptyList ? "": params.optString("drilldown"), adapter.fragment)));
	}
}
