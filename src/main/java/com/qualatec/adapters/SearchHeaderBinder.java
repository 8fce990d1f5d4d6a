/*
 * Binds a search section header from its title, subtitle and more-link; the subtitle and the
 * more-link are never shown together, and the subtitle takes precedence.
 */
package com.qualatec.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.fragments.StringPairListener;
import com.qualatec.util.ViewAction;

final class SearchHeaderBinder
	implements ViewAction
{

	final String subtitle;
	final String title;
	final String moreUrl;
	final StringPairListener fragment;

	SearchHeaderBinder(String subtitleText, String titleText, String moreLink, StringPairListener stringPairListener)
	{
		subtitle = subtitleText;
		title = titleText;
		moreUrl = moreLink;
		fragment = stringPairListener;
	}

	@Override
	public final void accept(Object obj)
	{
		boolean hasSubtitle = !TextUtils.isEmpty(subtitle);
		View view = (View) obj;
		((TextView) view.findViewById(R.id.section_header_text)).setText(title);
		((TextView) view.findViewById(R.id.section_header_subtext)).setText(subtitle);
		view.findViewById(R.id.section_header_subtext).setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.section_header_icon).setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.section_header_right_arrow).setVisibility(!hasSubtitle && !TextUtils.isEmpty(moreUrl) ? View.VISIBLE : View.GONE);
		// The header is tappable only with no subtitle and a non-empty moreUrl, so a subtitle of
		// "x" plus a moreUrl still gives a plain header with no arrow.
		boolean hasMoreLink = !hasSubtitle && !TextUtils.isEmpty(moreUrl);
		view.findViewById(R.id.section_header).setClickable(hasMoreLink);
		view.findViewById(R.id.section_header).setEnabled(hasMoreLink);
		// The listener is cleared in the else branch because a recycled header view may still hold
		// one from an earlier bind.
		if (hasMoreLink)
			view.findViewById(R.id.section_header).setOnClickListener(new SearchHeaderClickListener(this));
		else
			view.findViewById(R.id.section_header).setOnClickListener(null);
	}
}
