/*
 * View click listener that passes the feed's activity and its stored text to
 * QualatecNavigator.showUser2, the same as OpenTextCallback does for triggers.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.util.QualatecNavigator;

final class OpenTextClickListener implements View.OnClickListener {
	final FeedListAdapter feed;
	final String text;
	
	OpenTextClickListener(FeedListAdapter feed, String text) {
		this.feed = feed;
		this.text = text;
	}
	
	@Override
	public final void onClick(View view) {
		QualatecNavigator.showUser2(FeedListAdapter.getActivity(this.feed), this.text);
	}
}
