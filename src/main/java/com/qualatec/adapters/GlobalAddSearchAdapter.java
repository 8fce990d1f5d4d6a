/*
 * Shows global add search results as BlockPreviewModel rows with an image, title and owner line.
 * The searching is done by its filter. GlobalAddSearchFilter reads the query, candidates,
 * location, context and backend flag from this adapter when a search runs, but copies the search
 * type and the begin and end callbacks when getFilter creates it. Picks reach the
 * ItemSelectListener through GlobalAddItemClickListener.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;

import java.util.LinkedList;
import java.util.List;

public final class GlobalAddSearchAdapter extends HolderListAdapter implements Filterable {
	private String searchContext;
	private Location location;
	private ContentType searchType = ContentType.BASE_DATA_TYPE;
	private Runnable beginCallback;
	private Runnable endCallback;
	String searchQuery;
	List candidateItems;
	boolean useBackendSearch;
	ItemSelectListener listener;

	static String logTag = "GlobalAddSearchAdapter";

	@Override
	protected final void bindView(int position, Object item, ViewHolder2 holder) {
		BlockPreviewModel model = (BlockPreviewModel) item;
		// All three views start GONE because rows are recycled; each is shown again only if this
		// item has data for it.
		holder.findView(R.id.global_add_search_item_image).setVisibility(View.GONE);
		holder.findView(R.id.global_add_search_item_title).setVisibility(View.GONE);
		holder.findView(R.id.global_add_search_item_subtitle).setVisibility(View.GONE);
		// A new listener on each bind captures this row's position.
		holder.itemView.setOnClickListener(new GlobalAddItemClickListener(this, position));
		String url = model.getImageUrl();
		// An empty URL or the text "null" means no image; then the scope's type icon is shown, and
		// with no scope the image stays hidden.
		if(!TextUtils.isEmpty(url) && !"null".equals(url)) {
			ImageView imgView = (ImageView) holder.findView(R.id.global_add_search_item_image);
			UiUtils.loadImageWithSize(((QualatecActivity)this.activity).getNavigator(), imgView, url, R.dimen.large_block_icon_size);
			imgView.setVisibility(View.VISIBLE);
		} else {
			ContentType scope = model.getScope();
			if(scope != null) {
				ImageView imgView = (ImageView) holder.findView(R.id.global_add_search_item_image);
				imgView.setImageDrawable(this.activity.getResources().getDrawable(QualatecApplication.getInstanceLegacy().getTaskQueue().getTypeIcon(scope)));
				imgView.setVisibility(View.VISIBLE);
			}
		}

		String title = model.getSubtitle();
		if(title == null) {
			title = "Untitled item";
		}

		TextView textView = (TextView) holder.findView(R.id.global_add_search_item_title);
		textView.setText(title);
		textView.setVisibility(View.VISIBLE);
		String owner = model.getOwner();
		// A blank owner leaves the subtitle hidden.
		if(!StringUtils.isBlank(owner)) {
			TextView subtitleView = (TextView) holder.findView(R.id.global_add_search_item_subtitle);
			subtitleView.setText(owner);
			subtitleView.setVisibility(View.VISIBLE);
		}

	}

	public GlobalAddSearchAdapter(Activity activity, Runnable begin, Runnable end) {
		super(activity, new LinkedList(), R.layout.global_add_search_item);
		this.beginCallback = begin;
		this.endCallback = end;
	}

	@Override
	public final Filter getFilter() {
		// A new filter is built on each call with the current search type, so setSearchType must
		// come before getFilter to take effect.
		return new GlobalAddSearchFilter(this, this.searchType, this.beginCallback, this.endCallback);
	}

	public final void setSearchType(ContentType type) {
		this.searchType = type;
	}

	/**
	 * Backend mode makes the filter fetch previews for the candidate items instead of running the
	 * paged lookup; that fetch also needs candidates and a search query.
	 */
	public final void enableBackendSearch() {
		useBackendSearch = true;
	}

	public final void setCandidates(List candidates) {
		this.candidateItems = candidates;
	}

	public final void setSearchQuery(String query) {
		this.searchQuery = query;
	}

	public final void setLocation(Location location) {
		this.location = location;
	}

	public final Location getLocation() {
		return this.location;
	}

	public final void setSearchContext(String searchContext) {
		this.searchContext = searchContext;
	}

	public final String getSearchContext() {
		return this.searchContext;
	}

	public final void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
}
