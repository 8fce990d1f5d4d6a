/*
 * Fills the onboarding header view from the owning adapter's header JSON, rendering its title and
 * subtitle as HTML.
 */
package com.qualatec.adapters;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.util.ViewAction;

final class OnboardingHeaderBinder
	implements ViewAction
{

	final OnboardingSectionAdapter adapter;

	@Override
	public final void accept(Object obj)
	{
		// The adapter adds this binder only when its header is non-null.
		View view = (View)obj;
		((TextView) view.findViewById(R.id.header_title)).setText(Html.fromHtml(adapter.header.optString("title")));
		((TextView) view.findViewById(R.id.header_subtitle)).setText(Html.fromHtml(adapter.header.optString("subtitle")));
		OnboardingSectionAdapter.getHeaderHeight();
		// The shadow under the header is hidden when there are no section items to follow it.
		if (adapter.sectionItems == null || adapter.sectionItems.length() == 0)
			view.findViewById(R.id.onboarding_header_shadow).setVisibility(View.GONE);
	}

	OnboardingHeaderBinder(OnboardingSectionAdapter onboardingSectionAdapter)
	{
		adapter = onboardingSectionAdapter;
	}
}
