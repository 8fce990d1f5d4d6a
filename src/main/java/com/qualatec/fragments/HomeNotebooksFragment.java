/*
 * Lists followed notebooks with a footer, starting a sync whenever the view is created and
 * refreshing the adapter on resume and on bus events. The bus is taken from the app in onCreate,
 * before onResume uses it; busRegistered records whether this fragment is registered so onPause
 * unregisters only after a register. The syncProgressSparse subscriber redraws the list for each
 * DefaultPriority event received while registered.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.HomeNotebooksAdapter;
import com.qualatec.adapters.SimpleCallback;
import com.qualatec.values.DefaultPriority;
import com.qualatec.views.SpringListFooter;

public class HomeNotebooksFragment extends QualatecFragment {

    ListView listView;
    SpringListFooter footer;
    HomeNotebooksAdapter adapter;

    private com.squareup.otto.Bus bus;
    private boolean busRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so onResume and onPause use the same bus instance.
        bus = app.getBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_notebooks_fragment, container, false);

        // setupDialog creates the adapter, so it exists before onResume calls refreshNotebooks.
        setupDialog(rootView);

        // listen for sync status
        NotebooksSyncListener syncListener = new NotebooksSyncListener(this, "syncStatus");
        ((QualatecActivity) getActivity()).addCallback(syncListener);

        // A sync is started every time the view is created.
        QualatecApplication.getInstanceLegacy().startSyncForActivity((QualatecActivity) getActivity(), null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (QualatecApplication.getInstanceLegacy().isLoggedIn()
                && !QualatecApplication.getInstanceLegacy().isSyncInProgress()) {
            // Registration happens only when logged in and not syncing, so onPause unregisters
            // only when registration took place.
            bus.register(this);
            busRegistered = true;
            // The notebooks are reloaded, then the list is notified so visible rows redraw.
            adapter.refreshNotebooks();
            refreshAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (busRegistered) {
            bus.unregister(this);
            busRegistered = false;
        }
    }

    @Override
    protected final void setupDialog(View aRootView) {
        super.setupDialog(aRootView);

        listView = (ListView) aRootView.findViewById(R.id.followed_notebooks_listview);

        // setup the footer
        footer = (SpringListFooter) getInflater().inflate(R.layout.spring_list_footer, null, false);
        footer.setBackgroundColor(getResources().getColor(R.color.white));
        listView.addFooterView(footer);

        // set adapter
        listView.setAdapter(adapter = new HomeNotebooksAdapter((QualatecActivity) getActivity()));
        adapter.setListener(createAdapterCallback());

        // add listeners
        listView.setOnScrollListener(new HomeNotebooksScrollListener(this));

        // listen for updates
        ((QualatecActivity) getActivity()).addConfigurationChangeListener(new HomeNotebooksReadyListener(this));
    }

    private void refreshAdapter() {
        // Does nothing before setupDialog has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final SimpleCallback createAdapterCallback() {
        // A new callback object is built on each call.
        return new HomeNotebooksLoadCallback(this);
    }

    /* EVENTS ============================================*/

    @com.squareup.otto.Subscribe
    public void syncProgressSparse(DefaultPriority event) {
        // The event's content is not read; any DefaultPriority event just redraws the list.
        refreshAdapter();
    }

}
