/*
 * A LinearLayout that switches among a start view, a progress view, an empty view and a content
 * view, the content being a ListView or an optional GridView. All are found by id among its own
 * children. update picks which one is visible from whether an adapter is set, whether it is empty,
 * and the isGridView mode. setAdapter puts one adapter on both list and grid, chooses an item
 * layout for known adapter types, attaches an infinite-scroll loader, and registers an observer
 * that reruns update on data changes. startProgress shows the progress view until that observer
 * next fires.
 */
package com.qualatec.activities;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.social.AbstractFriendsStuffAdapter;
import com.qualatec.util.BaseListAdapter;
import com.qualatec.util.InfiniteScrollAdapter;

public class SpringListView extends LinearLayout{

	private GridView gridView;
	private ListView listView;
	/**
	 * Chooses the grid over the list when there is data to show. It also selects the item layout,
	 * but only at setAdapter time.
	 */
	private boolean isGridView = false;
	private View emptyView;
	private View startView;
	private View progressView;
	/**
	 * Set by startProgress and cleared only by the observer's onChanged. While it is true, update
	 * leaves the progress view visible.
	 */
	private boolean searching = false;
	
	/**
	 * Registered on each new adapter and unregistered from the previous one, so only the current
	 * adapter triggers update.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver(){

		@Override
		public void onChanged() {
			searching = false;
			update();
		}

		@Override
		public void onInvalidated() {
			
		}
		
	};


	public SpringListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringListView(Context context) {
		super(context);
	}

    /**
     * The searching flag keeps update from hiding the progress view until the adapter reports a
     * change.
     */
    public void startProgress(){
        searching = true;
        getListView().setVisibility(View.GONE);
        getStartView().setVisibility(View.GONE);
        getProgressView().setVisibility(View.VISIBLE);
        getEmptyView().setVisibility(View.GONE);
    }

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		getListView().setOnScrollListener(l);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		getListView().setOnItemClickListener(onItemClickListener);
		if(getGridView() != null)
			getGridView().setOnItemClickListener(onItemClickListener);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemClickListener) {
		getListView().setOnItemLongClickListener(onItemClickListener);
	}


	public ListAdapter getAdapter() {
		return getListView().getAdapter();
	}

	public void setAdapter(final ListAdapter adapter) {
		
		// The observer is removed from the old adapter first, so later changes to that adapter no
		// longer call update.
		ListAdapter existingAdapter = getListView().getAdapter();
		if(existingAdapter != null && dataSetObserver != null){
			existingAdapter.unregisterDataSetObserver(dataSetObserver);
		}

		getListView().setAdapter(adapter);
		if(getGridView() != null)
			getGridView().setAdapter(adapter);
		if(adapter instanceof BaseAdapter){
            ((BaseAdapter) adapter).notifyDataSetChanged();
            ((BaseAdapter) adapter).notifyDataSetInvalidated();
		}
        // In grid mode the gallery item is used. Otherwise friend adapters get the friend row
        // layout and all other adapters get the standard row layout.
        if(adapter instanceof BaseListAdapter){
            ((BaseListAdapter)adapter).setLayout(isGridView() ? R.layout.gallery_item_social : (adapter instanceof AbstractFriendsStuffAdapter ? R.layout.mystuff_friend_list_view_item : R.layout.mystuff_list_view_item));
        }
        if(adapter instanceof MyStuffListViewCursorAdapter){
            ((MyStuffListViewCursorAdapter)adapter).setLayout(isGridView() ? R.layout.gallery_item_social : R.layout.mystuff_list_view_item);
        }

        updateBackground();

		if(adapter instanceof InfiniteScrollAdapter){
			final InfiniteScrollAdapter infiniteAdapter = (InfiniteScrollAdapter)adapter;

			AbsListView.OnScrollListener infiniteLoader = new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
				}
				
				@Override
				public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
	                // Fetch more data once the end of the list is visible
	
	                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
	
	                if(loadMore) {
	                	infiniteAdapter.addMoreData();
	                }
				}
			};
			// This replaces any listener previously given to setOnScrollListener on the list.
			getListView().setOnScrollListener(infiniteLoader);
			if(getGridView() != null)
				getGridView().setOnScrollListener(infiniteLoader);
		}
		// Shows the right view for the new adapter immediately, without waiting for its first
		// change notification.
		update();
		adapter.registerDataSetObserver(dataSetObserver);
	}
	
	/**
	 * Acts only when the adapter implements SpringListViewAdapter and the empty view is a
	 * TextView. A negative resource id means no background drawable, so the view gets a
	 * transparent background and a top padding of 15.
	 */
	public void updateBackground(){
		if(getListView().getAdapter() instanceof SpringListViewAdapter){
			SpringListViewAdapter springAdapter = (SpringListViewAdapter)getListView().getAdapter();
			if(getEmptyView() instanceof TextView){
				TextView emptyView = (TextView)getEmptyView();
				if(springAdapter.getEmptyString() != null){
					emptyView.setText(springAdapter.getEmptyString());
				}
				if(springAdapter.getEmptyBackgroundResource() >=0){
					emptyView.setBackgroundDrawable(null);
					emptyView.setBackgroundResource(springAdapter.getEmptyBackgroundResource());
				}
				else{
					emptyView.setBackgroundColor(Color.TRANSPARENT);
                    emptyView.setPadding(0,15,0,0);
				}
			}
		}
	}
	
	/**
	 * A null adapter shows the start view, an empty adapter shows the empty view, and otherwise
	 * the list or grid is shown according to isGridView. Every grid access is null-checked because
	 * the layout may have no grid child.
	 */
	public void update(){

        if (!searching && getProgressView().getVisibility() == View.VISIBLE){
            getProgressView().setVisibility(View.GONE);
        }

		
		ListAdapter adapter = getListView().getAdapter();
		if(adapter == null){
			getStartView().setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			getEmptyView().setVisibility(View.GONE);
			if(getGridView() != null)
				getGridView().setVisibility(View.GONE);
		}
		else if(adapter.isEmpty()){
			getStartView().setVisibility(View.GONE);
			getListView().setVisibility(View.GONE);
			getEmptyView().setVisibility(View.VISIBLE);
			if(getGridView() != null)
				getGridView().setVisibility(View.GONE);
		}
		else{
			getStartView().setVisibility(View.GONE);
			getEmptyView().setVisibility(View.GONE);
			if(isGridView()){
				getListView().setVisibility(View.GONE);
				if(getGridView() != null)
					getGridView().setVisibility(View.VISIBLE);
			}
			else{
				getListView().setVisibility(View.VISIBLE);
				if(getGridView() != null)
					getGridView().setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * The child views are looked up on first use and cached, so they must already be inflated
	 * under this layout when first called.
	 */
	private View getEmptyView(){
		if(emptyView == null)
			emptyView = findViewById(R.id.empty_container);
		return emptyView;
	}
	
	private View getStartView(){
		if(startView == null)
			startView = findViewById(R.id.start_container);
		return startView;
	}	

	private View getProgressView(){
		if(progressView == null)
			progressView = findViewById(R.id.progress_container);
		return progressView;
	}
    public ListView getListView() {
    	if(listView == null)
    		listView = ((ListView)findViewById(R.id.list));
    	return listView;
    }
	
    public GridView getGridView() {
    	if(gridView == null)
    		gridView = ((GridView)findViewById(R.id.grid));
    	return gridView;
    }
    
	public void setSelection(int position) {
		getListView().setSelection(0);
		if(getGridView() != null)
			getGridView().setSelection(0);
	}

	public boolean isGridView() {
		return isGridView;
	}

	/**
	 * The adapter is notified only when the mode actually changes, but update runs either way.
	 */
	public void setIsGridView(boolean isGridView) {
		if(this.isGridView != isGridView){
			this.isGridView = isGridView;
			if(getAdapter()!= null && getAdapter() instanceof BaseAdapter){
				((BaseAdapter)getAdapter()).notifyDataSetChanged();
				((BaseAdapter)getAdapter()).notifyDataSetInvalidated();
			}
		}
		update();
	}
}
