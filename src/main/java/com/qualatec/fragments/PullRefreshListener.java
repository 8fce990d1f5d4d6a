/*
 * Pull-to-refresh handler for the home feed that refreshes the feed adapter and starts an
 * application-wide sync.
 */
package com.qualatec.fragments;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.async.SyncListener;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final HomeFeedFragment fragment;
	
	PullRefreshListener(HomeFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Without a network it only warns; the refresh and sync still run afterwards.
        if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            Toast.makeText(fragment.getQualatecActivity(), fragment.getString(R.string.error_no_network_for_feed), Toast.LENGTH_LONG).show();
        }
        fragment.feedAdapter.refresh();
        // Null is passed as the SyncListener, so this caller gets no callback from the sync.
        QualatecApplication.getInstanceLegacy().startSync((SyncListener) null);
    }
}
