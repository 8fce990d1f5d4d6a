/*
 * Spinner selection handler that switches the feed between comments only (position 0) and
 * everything (any other position), updating the empty-feed text and its tap action to match.
 */
package com.qualatec.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.R;

final class FilterSelectionListener implements AdapterView.OnItemSelectedListener {
	final SpringFPV fpv;

	FilterSelectionListener(SpringFPV springFPV) {
		fpv = springFPV;
	}

	@Override
	public final void onItemSelected(AdapterView adapterview, View view, int i,
			long l) {
		String s1 = fpv.feedAdapter.getFilter();
		String s2;
		if (i == 0) {
			s2 = "block/comment";
			fpv.feedAdapter.setFilter(s2);
			fpv.feedEmptyText.setText(fpv.getResources().getString(R.string.feed_empty_comments));
			fpv.feedEmptyText.setOnClickListener(new EmptyClickListener(this));
		} else {
			s2 = "all";
			fpv.feedAdapter.setFilter(s2);
			fpv.feedEmptyText.setText(fpv.getResources().getString(
					R.string.feed_empty_activity));
			fpv.feedEmptyText.setOnClickListener(null);
		}
		// Compares against the filter read before the change, so reselecting the same entry (for
		// example "all" again) reloads nothing; TextUtils.equals also treats two nulls as equal.
		if (!TextUtils.equals(s1, fpv.feedAdapter.getFilter()))
			fpv.loadFeedItems();
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}
}
