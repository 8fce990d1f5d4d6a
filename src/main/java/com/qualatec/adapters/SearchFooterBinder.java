/*
 * Binds a search section footer: its more button appears only when a next-page URL exists, and
 * tapping it hands the query and that URL to the fragment.
 */
package com.qualatec.adapters;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.R;
import com.qualatec.fragments.StringPairListener;
import com.qualatec.util.ViewAction;

final class SearchFooterBinder
	implements ViewAction
{

	final String nextUrl;
	final StringPairListener fragment;
	final String query;

	@Override
	public final void accept(Object obj)
	{
		View view = ((View)obj).findViewById(R.id.section_footer_more_button);
		view.setVisibility(TextUtils.isEmpty(nextUrl) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(nextUrl))
			view.setOnClickListener(new SearchFooterClickListener(this));
	}

	SearchFooterBinder(String nextLink,
            StringPairListener stringPairListener, String queryText) {
		nextUrl = nextLink;
		fragment = stringPairListener;
		query = queryText;
    }
}
