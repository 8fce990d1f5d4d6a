/*
 * Shows the results of one drilldown search in a list. newInstance stores the JSON search context
 * as a string plus a title in the arguments; onAttach parses the context back into searchContext
 * and closes the fragment if parsing fails. setupDialog builds the adapter through reloadAdapter,
 * which searches on the context's "context" string, and a progress view stands in as the list's
 * empty view until rows arrive. The activity must be a QualatecActivity and a StringPairListener
 * for the casts to succeed.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.IntentSearchAdapter;
import com.qualatec.util.widgets.PullState;
import com.qualatec.util.widgets.PullStateMachine;
import com.qualatec.views.SpringListFooter;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentSearchFragment extends QualatecFragment {

    ListView listView;
    SpringListFooter footer;
    IntentSearchAdapter adapter;
    PullStateMachine pullRefreshState;
    JSONObject searchContext;

    public static IntentSearchFragment newInstance(JSONObject searchContext, String drillTitle) {
        // create arguments to pass to fragment
        Bundle bundle = new Bundle();
        // A Bundle cannot hold a JSONObject, so it is stored as text and parsed again in onAttach.
        bundle.putString("searchContext", searchContext.toString());
        bundle.putString("drilldownTitle", drillTitle);

        // instantiate fragment
        IntentSearchFragment fragment = new IntentSearchFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // get search params from bundle
        try {
            // onAttach runs before onCreateView, so searchContext is set before setupDialog calls
            // reloadAdapter.
            searchContext = new JSONObject(getArguments().getString("searchContext"));
        } catch (JSONException err) {
            Log.e("Springopad-IntentSearchFragment", "Could not load intent search", err);
            // On a parse error searchContext stays null and the fragment is closed.
            closeFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.intent_search_fragment, container, false);

        setupDialog(rootView);
        return rootView;
    }

    @Override
    protected final void setupDialog(View aRootView) {
        super.setupDialog(aRootView);

        listView = (ListView) aRootView.findViewById(R.id.intent_listview);
        // Unforced, but on the first call no adapter exists, so one is always created here.
        reloadAdapter(false);

        // pull-to-refresh state
        pullRefreshState = new PullStateMachine(PullState.HIDDEN);
        // The state machine starts HIDDEN and IntentSearchReloadListener is told of its changes.
        pullRefreshState.addStateListener(new IntentSearchReloadListener(this));

        // setup the footer that shows progress
        footer = (SpringListFooter) getInflater().inflate(R.layout.spring_list_footer, null, false);
        // The footer shows progress below the last result.
        footer.setShowProgress(true);
        footer.setBackgroundColor(getResources().getColor(R.color.white));
        listView.addFooterView(footer);

        // assign adapter and scroll listener
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new IntentSearchScrollListener(this));

        // set progress as empty view
        listView.setEmptyView(aRootView.findViewById(R.id.progress_indicator));

        // listen for sync status
        IntentSearchSyncListener syncListener = new IntentSearchSyncListener(this, "syncStatus");
        ((QualatecActivity) getActivity()).addCallback(syncListener);

        // listen for updates
        ((QualatecActivity) getActivity()).addConfigurationChangeListener(new IntentSearchReadyListener(this));
    }

    /**
     * Create new adapter and reload the search
     *
     * @param newAdapter - recreate the adapter
     */
    public final void reloadAdapter(boolean newAdapter) {
        // A new adapter is built when asked, when none exists or when the current one is empty;
        // reloadAdapter(false) with 5 rows keeps the existing results, while with 0 rows it builds
        // a new adapter and searches again.
        if (newAdapter || this.adapter == null || this.adapter.getCount() <= 0) {

            this.adapter = new IntentSearchAdapter((QualatecActivity) getActivity(), (StringPairListener) getActivity());
            // optString returns an empty string when "context" is absent, so the search then gets
            // an empty query.
            this.adapter.search(searchContext.optString("context"));
            this.adapter.setBackgroundColor(getResources().getColor(R.color.bg_home_feed));
            this.adapter.setListener(new IntentSearchLoadCallback(this));
        }
    }
}
