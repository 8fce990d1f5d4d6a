/*
 * Forwards a header tap to the fragment as the pair (title, moreUrl) held by the owning binder.
 */
package com.qualatec.adapters;

import android.view.View;

final class SearchHeaderClickListener
	implements android.view.View.OnClickListener
{

	final SearchHeaderBinder owner;

	@Override
	public final void onClick(View view)
	{
		owner.fragment.onPair(owner.title, owner.moreUrl);
	}

	SearchHeaderClickListener(SearchHeaderBinder searchHeaderBinder)
	{
		owner = searchHeaderBinder;
	}
}
