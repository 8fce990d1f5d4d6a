/*
 * A LinearLayout that finds a list, an optional grid, and empty, start and progress panels among
 * its children by id, and switches which ones show. setAdapter gives the same adapter to list and
 * grid, registers a data observer, picks the row layout for grid or list mode and, for Refreshable
 * adapters, installs a shared scroll forwarder. updateVisibility derives every panel's visibility
 * from the list's adapter, the header list and the loading flag. showProgress, hideProgress and
 * addHeaderView2 each rerun it.
 */
package com.qualatec.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.adapters.EmptyMarker;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.adapters.MyStuffListViewCursorAdapter;
import com.qualatec.adapters.Refreshable;

import java.util.ArrayList;
import java.util.List;

public class SpringListView extends LinearLayout {


    private ListView listView;

    private GridView gridView;

    private View emptyView;

    private View progressView;

    private View startView;

    private ListAdapter adapter;

    private boolean gridMode = false;

    /**
     * Set by showProgress and cleared by hideProgress or access$2400. In updateVisibility it
     * affects only the progress panel.
     */
    boolean loading = false;

    /**
     * setOnScrollListener only stores this value. It is not attached to the list or grid here.
     */
    AbsListView.OnScrollListener scrollListener;

    /**
     * Headers added through addHeaderView2. While this list is non-empty, the start panel stays
     * hidden even with no adapter.
     */
    private List headerViews = new ArrayList();

    /**
     * Clears the loading flag without refreshing visibility and always returns false.
     */
    static boolean access$2400(SpringListView view) {
        view.loading = false;
        return false;
    }

    public SpringListView(Context context) {
        super(context);
    }

    public SpringListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void showProgress() {
        loading = true;
        updateVisibility();
    }

    public final void hideProgress() {
        loading = false;
        updateVisibility();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        getListView().setOnItemClickListener(onItemClickListener);
        if (getGridView() != null) {
            getGridView().setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        getListView().setOnItemLongClickListener(onItemLongClickListener);
        if (getGridView() != null) {
            getGridView().setOnItemLongClickListener(onItemLongClickListener);
        }
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener onCreateContextMenuListener) {
        getListView().setOnCreateContextMenuListener(onCreateContextMenuListener);
        if (getGridView() != null) {
            getGridView().setOnCreateContextMenuListener(onCreateContextMenuListener);
        }
        // Also registers the listener on this layout itself, not only on its list and grid.
        super.setOnCreateContextMenuListener(onCreateContextMenuListener);
    }

    public ListAdapter getAdapter() {
        // Returns the adapter passed to setAdapter when there is one, otherwise whatever the list
        // reports.
        return adapter != null ? adapter : getListView().getAdapter();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is read from the list, so an observer is unregistered only from the
        // adapter the list currently holds.
        ListAdapter oldAdapter = getListView().getAdapter();
        if (oldAdapter != null && adapterObserver != null) {
            oldAdapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        // The adapter must be non-null, because it is dereferenced here before the list or grid
        // changes.
        adapter.registerDataSetObserver(adapterObserver);
        getListView().setAdapter(adapter);
        if (getGridView() != null) {
            getGridView().setAdapter(adapter);
        }
        // gridMode is read at this point, so setIsGridView must run before setAdapter for the
        // gallery or list row layout to match the mode.
        if (adapter instanceof LayoutListAdapter) {
            ((LayoutListAdapter) adapter).setLayoutRes(gridMode ? R.layout.block_item_gallery : R.layout.my_stuff_list_view_item);
        }
        if (adapter instanceof MyStuffListViewCursorAdapter) {
            ((MyStuffListViewCursorAdapter) adapter).setLayoutId(gridMode ? R.layout.block_item_gallery : R.layout.my_stuff_list_view_item);
        }
        extendEmpty();
        // A single ListScrollForwarder, built from this view and the adapter, goes on both list
        // and grid. Adapters that are not Refreshable leave the earlier scroll listeners in place.
        if (adapter instanceof Refreshable) {
            ListScrollForwarder scrollForwarder = new ListScrollForwarder(this, adapter);
            getListView().setOnScrollListener(scrollForwarder);
            if (getGridView() != null) {
                getGridView().setOnScrollListener(scrollForwarder);
            }
        }
    }

    /**
     * Styles the empty panel for adapters that mark themselves with EmptyMarker.
     */
    final void extendEmpty() {
        // The adapter as set, since a DragSortListView hides it behind its row wrapper.
        if (getAdapter() instanceof EmptyMarker) {
            getListView().getAdapter();
            View v = getEmptyView();
            // Only a TextView empty panel is restyled, with a transparent background and 15 px of
            // top padding.
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setBackgroundColor(0);
                tv.setPadding(0, 15, 0, 0);
            }
        }
    }

    public final void updateVisibility() {
        // The values follow View constants, where 0 is VISIBLE and 8 is GONE.
        int showEmptyView = 8;
        int showStartView = 8;

        ListAdapter adapter = getListView().getAdapter();
        int adapterCount = adapter != null ? adapter.getCount() : 0;
        // The count comes from the list's own adapter, which may be a header wrapper whose count
        // includes header rows.
        if (adapter == null || adapterCount <= 0) {
            showEmptyView = 0;
        }
        // The start panel shows only with no adapter and no headers, and in that case the empty
        // panel shows as well.
        if (adapter == null && headerViews.isEmpty()) {
            showStartView = 0;
        }

        int progressVisibility = loading ? 0 : 8;
        // The list shows only when neither the empty nor the start panel does and grid mode is
        // off, and the grid takes that same case with grid mode on. For example, an adapter with 3
        // items and gridMode false gives list 0, grid 8 and empty 8.
        int listVisibility = (showStartView == 8 && showEmptyView == 8) ? (gridMode) ? 8 : 0 : 8;
        int gridVisibility = (showStartView == 8 && showEmptyView == 8 && gridMode) ? 0 : 8;
        // The empty, grid, progress and start panels may be absent from the layout, and a missing
        // one is skipped.
        if (getEmptyView() != null)
            getEmptyView().setVisibility(showEmptyView);
        if (getGridView() != null)
            getGridView().setVisibility(gridVisibility);
        if (getListView() != null)
            getListView().setVisibility(listVisibility);
        if (getProgressView() != null)
            getProgressView().setVisibility(progressVisibility);
        if (getStartView() != null)
            getStartView().setVisibility(showStartView);
    }

    /**
     * Found children are cached, while a null result is looked up again on the next call.
     */
    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty_container);
        }
        return emptyView;
    }

    private View getStartView() {
        if (startView == null) {
            startView = findViewById(R.id.start_container);
        }
        return startView;
    }

    private View getProgressView() {
        if (progressView == null) {
            progressView = findViewById(R.id.progress_container);
        }
        return progressView;
    }

    public ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(R.id.list);
        }
        return listView;
    }

    public GridView getGridView() {
        if (gridView == null) {
            gridView = (GridView) findViewById(R.id.grid);
        }
        return gridView;
    }

    public void setSelection(int position) {
        getListView().setSelection(position);
        if (getGridView() != null) {
            getGridView().setSelection(position);
        }
    }

    /**
     * Initialized with the other fields before any constructor body runs, so it is ready by the
     * time setAdapter first uses it.
     */
    private DataSetObserver adapterObserver = new ListDataObserver(this);

    /**
     * Only stores the mode. Row layouts follow it on the next setAdapter, and panel visibility on
     * the next updateVisibility.
     */
    public void setIsGridView(boolean gridView) {
        if (this.gridMode != gridView) {
            this.gridMode = gridView;
        }
    }

    /**
     * Headers are added as non-selectable with no data, and are recorded in headerViews so the
     * start panel stays hidden.
     */
    public final void addHeaderView2(View header) {
        headerViews.add(header);
        getListView().addHeaderView(header, null, false);
        updateVisibility();
    }

}
