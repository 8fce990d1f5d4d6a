/*
 * Binds an onboarding section header from its JSON descriptor: a plain title, an HTML subtitle
 * hidden when empty, and an optional image loaded from the descriptor's image value; the icon and
 * arrow used by search headers are always hidden.
 */
package com.qualatec.adapters;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewAction;

import org.json.JSONObject;

final class SectionHeaderBinder
	implements ViewAction
{

	final OnboardingSectionAdapter adapter;
	final JSONObject section;
	final int position;

	@Override
	public final void accept(Object obj)
	{
		View view = (View)obj;
        ((TextView)view.findViewById(R.id.section_header_text)).setText(section.optString("title"));
        ((TextView)view.findViewById(R.id.section_header_subtext)).setText(Html.fromHtml(section.optString("subtitle")));
        view.findViewById(R.id.section_header_subtext).setVisibility(TextUtils.isEmpty(section.optString("subtitle")) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.section_header_icon).setVisibility(View.GONE);
        view.findViewById(R.id.section_header_right_arrow).setVisibility(View.GONE);
        // position is the insertion position captured when the binder was made, not the header's
        // current one; 1 is the first section right after the onboarding header at 0.
        if(position == 1)
            view.findViewById(R.id.divider3).setVisibility(View.GONE);
        ImageView imageView = (ImageView)view.findViewById(R.id.section_header_image);
        imageView.setVisibility(section.has("image") ? View.VISIBLE : View.GONE);
        if(section.has("image"))
            UiUtils.loadImage(imageView, section.optString("image"));
	}

	SectionHeaderBinder(OnboardingSectionAdapter onboardingSectionAdapter, JSONObject sectionJson, int sectionPosition)
	{
		adapter = onboardingSectionAdapter;
        section = sectionJson;
        position = sectionPosition;
	}
}
