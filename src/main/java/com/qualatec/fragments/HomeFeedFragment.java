/*
 * Shows the home feed in a pull-to-refresh list with a seek bar header that picks one of three
 * feed scopes, a footer and an empty-state view. setupDialog wires the list, adapter, pull state
 * machine and listeners, and onResume then loads: with an empty adapter it reads the saved scope
 * ordinal from preferences, falling back to COLLAB, and forces a reload through setScope;
 * otherwise it asks the adapter for new items. setScope changes the adapter's scope, saves the
 * preference and moves the slider to 0, 50 or 100. Bus registration happens in onResume only when
 * logged in with no sync running.
 */
package com.qualatec.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.FeedScope;
import com.qualatec.adapters.HomeFeedAdapter;
import com.qualatec.util.widgets.PullState;
import com.qualatec.util.widgets.PullStateMachine;
import com.qualatec.views.SpringListFooter;

public class HomeFeedFragment extends QualatecFragment {
    /**
     * Used when no scope is stored, and saved as the preference at that moment.
     */
    private static final FeedScope defaultScope = FeedScope.COLLAB;

    PullToRefreshListView listView;
    SpringListFooter footer;
    View scopeFilterContainer;
    SeekBar scopeFilter;
    TextView scopeText;
    View emptyStateView;
    HomeFeedAdapter feedAdapter;
    PullStateMachine pullRefreshState;

    void onScopeSelected(FeedScope scope) {
        // Not forced, so picking the scope already shown only updates the text and slider without
        // reloading.
        setScope(scope, false);
    }

    // toggles between the feed list and the empty state view
    void showEmptyState(boolean empty) {
        // The list becomes INVISIBLE and keeps its layout space, while the empty view is GONE
        // whenever it is hidden.
        listView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        emptyStateView.setVisibility(!empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_feed_fragment, container, false);

        setupDialog(rootView);
        return rootView;
    }

    @Override
    protected final void setupDialog(View aRootView) {
        super.setupDialog(aRootView);

        // load views
        listView = (PullToRefreshListView) aRootView.findViewById(R.id.home_feed_listview);
        emptyStateView = aRootView.findViewById(R.id.empty_state_quick_add);

        // get refreshable list view
        listView = (PullToRefreshListView) aRootView.findViewById(R.id.home_feed_listview);

        // create and insert scope filter header
        View headerView =
                getInflater().inflate(R.layout.scope_filter_container,
                        (ViewGroup) listView.getRefreshableView(), false);
        // The header is inflated with the list as parent only for layout params, then added as a
        // header view so it scrolls with the feed rows.
        scopeText = (TextView) headerView.findViewById(R.id.feed_scope_text);
        scopeFilter = (SeekBar) headerView.findViewById(R.id.feed_scope_filter);
        scopeFilter.setOnSeekBarChangeListener(new TabSeekBarListener(this));
        scopeFilterContainer = headerView.findViewById(R.id.feed_scope_filter_container);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);

        // create feed adapter
        feedAdapter = new HomeFeedAdapter((QualatecActivity) getActivity());

        // only allow pulling from the top
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        // The pull indicator is hidden; only the start of the list can be pulled.
        listView.setShowIndicator(false);

        // set adapter for list view
        listView.setAdapter(feedAdapter);
        Log.d("HomeFeedFragment", "Creating home feed with list ID" + listView.getId());

        // pull-to-refresh state (before the scroll listener, which setting calls at once)
        pullRefreshState = new PullStateMachine(PullState.VISIBLE);
        // The state machine starts VISIBLE and HomeLoadMoreListener is told of its changes.
        pullRefreshState.addStateListener(new HomeLoadMoreListener(this));

        // scroll listener
        listView.setOnScrollListener(new HomeScrollListener(this));

        // refresh listener
        listView.setOnRefreshListener(new PullRefreshListener(this));

        // adapter load listener
        feedAdapter.setListener(new HomeFeedLoadCallback(this));

        // setup the footer
        footer =
                (SpringListFooter) getInflater().inflate(R.layout.spring_list_footer,
                        (ViewGroup) listView.getRefreshableView(), false);
        // The footer shows its icon and sits below the last feed row.
        footer.setShowIcon(true);
        ((ListView) listView.getRefreshableView()).addFooterView(footer);
    }

    @Override
    public void onStart() {
        // Each start adds a sync listener keyed by "syncStatus" to the activity.
        super.onStart();

        // listen for sync status
        HomeFeedSyncListener syncListener = new HomeFeedSyncListener(this, "syncStatus");
        ((QualatecActivity) getActivity()).addCallback(syncListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When logged out or during a sync nothing loads here and the bus is not registered.
        if (QualatecApplication.getInstanceLegacy().isLoggedIn()
                && !QualatecApplication.getInstanceLegacy().isSyncInProgress()) {

            // check if this is resuming or new instance with old list
            if (feedAdapter.isEmpty()) {
                // saveScopePref stores scope.ordinal(), so values()[scope] gives back the same
                // constant; a negative value is treated as no stored scope.
                int scope = QualatecApplication.getInstanceLegacy().getIntPreference("homeFeedScopePref");
                FeedScope fScope;
                if (scope >= 0) {
                    fScope = FeedScope.values()[scope];
                } else {
                    saveScopePref(defaultScope);
                    fScope = defaultScope;
                }
                // Forced, so the feed reloads even when the adapter already holds this scope.
                setScope(fScope, true);
            } else {
                Log.d("HomeFeedFragment", "Refreshing home feed from onResume");
                // A non-empty adapter keeps its rows and only fetches newer items.
                feedAdapter.refreshNewItems();
            }

            QualatecApplication.getInstanceLegacy().getBus().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        QualatecApplication.getInstanceLegacy().getBus().unregister(this);
    }

    final void setScope(FeedScope newScope, boolean force) {
        // update prefs
        if (feedAdapter.getScope() != newScope || force) {
            feedAdapter.setScope(newScope);
            feedAdapter.reloadFeed();
            saveScopePref(newScope);
        }

        switch (newScope) {
        case MY_STUFF:
            scopeText.setText(getString(R.string.feed_scope_my_stuff));
            applyScopeStyle(scopeFilter, 0, R.drawable.slider_button_me);
            break;
        case COLLAB:
            scopeText.setText(getString(R.string.feed_scope_collab));
            applyScopeStyle(scopeFilter, 50, R.drawable.slider_button_collab);
            break;
        case MY_NETWORK:
            scopeText.setText(getString(R.string.feed_scope_network));
            applyScopeStyle(scopeFilter, 100, R.drawable.slider_button_network);
            break;
        }
    }

    private void applyScopeStyle(SeekBar seekBar, int progress, int drawableId) {
        // A non-positive id skips the thumb change; the bounds are set to the drawable's intrinsic
        // size before it becomes the thumb.
        if (drawableId > 0) {
            Drawable buttonDrawable = getResources().getDrawable(drawableId);
            buttonDrawable.setBounds(new Rect(0, 0, buttonDrawable.getIntrinsicWidth(),
                    buttonDrawable.getIntrinsicHeight()));
            seekBar.setThumb(buttonDrawable);
        }
        seekBar.setProgress(progress);
        // With a maximum of 100, progress 0, 50 and 100 put the thumb at the left, middle and
        // right.
        seekBar.setMax(100);
    }

    private static void saveScopePref(FeedScope scope) {
        // The ordinal is stored, so the saved value depends on the declaration order of FeedScope.
        QualatecApplication.getInstanceLegacy().putIntPreference("homeFeedScopePref", scope.ordinal());
    }

}
