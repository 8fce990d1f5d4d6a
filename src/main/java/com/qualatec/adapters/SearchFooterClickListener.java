/*
 * Forwards a footer tap to the fragment as the pair (query, nextUrl) held by the owning binder.
 */
package com.qualatec.adapters;

import android.view.View;

final class SearchFooterClickListener
	implements android.view.View.OnClickListener
{

	final SearchFooterBinder owner;

	@Override
	public final void onClick(View view)
	{
		owner.fragment.onPair(owner.query, owner.nextUrl);
	}

	SearchFooterClickListener(SearchFooterBinder searchFooterBinder)
	{
		owner = searchFooterBinder;
	}
}
