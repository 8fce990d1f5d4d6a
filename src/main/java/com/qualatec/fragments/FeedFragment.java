/*
 * Shows a paged feed list for one workbook, or for all when no workbook uuid is known. The uuid
 * comes from setWorkbookUuid or from the launch intent extra, and the extra wins when present.
 * setupDialog looks up the block for that uuid and sends a view event. It then sets the title on
 * the dialog or on the activity and attaches a FeedListAdapter to the list. The adapter is shut
 * down when the fragment is destroyed.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.FeedListAdapter;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.views.SpringListView;

public class FeedFragment extends QualatecFragment {
    private String workbookUuid;
    private FeedListAdapter feedAdapter;
    private Block notebook = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_fragment, container, false);
        Intent args = getLaunchIntent();
        // The uuid is overwritten only when the extra exists, so a value passed earlier through
        // setWorkbookUuid stays when the intent carries none.
        if(args.hasExtra("workbookUuid")) {
            workbookUuid = args.getStringExtra("workbookUuid");
        }
        setupDialog(view);
        return view;
    }

    @Override
    protected final void setupDialog(View view) {
        super.setupDialog(view);
        if(workbookUuid != null) {
            // findByUuid may return null. The analytics call still runs with that null, and the
            // title below then falls back to the all-items string.
            notebook = DataProvider.getDbHelper().findByUuid(workbookUuid);
            MixpanelHelper.trackAlertsViewed((QualatecActivity) getActivity(), notebook);
        }

        String title;
        if(notebook != null) {
            title = getResources().getString(R.string.notifications_notebook, notebook.displayTitle());
        } else {
            title = getResources().getString(R.string.notifications_all);
        }

        // dialogMode decides where the title goes: the dialog's own title bar, or the hosting
        // activity through setFragmentTitle.
        if(dialogMode) {
            getDialog().setTitle(title);
        } else {
            ((QualatecActivity) getActivity()).setFragmentTitle(this, title);

        }

        SpringListView feedList = (SpringListView)(view.findViewById(R.id.feed_list));
        feedAdapter = new FeedListAdapter((QualatecActivity)getActivity(), workbookUuid, null, 20);
        // Progress shows first: setAdapter asks for the first page, whose answer may already be
        // there and then ends the progress at once.
        feedList.showProgress();
        feedList.setAdapter(feedAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // feedAdapter stays null when the view was never created, because it is built only in
        // setupDialog.
        if(feedAdapter != null) {
            feedAdapter.shutdown();
        }
    }

    /**
     * Takes effect only if called before onCreateView, and a workbookUuid extra in the launch
     * intent replaces it there.
     */
    public final void setWorkbookUuid(String uuid) {
        workbookUuid = uuid;
    }
}
