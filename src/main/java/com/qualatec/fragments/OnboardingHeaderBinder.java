/*
 * Fills the access onboarding header. The title and subtitle come from the adapter's header and
 * are rendered as HTML, and the image view gets a fixed drawable through
 * ImageHelper.showLoadingImage.
 */
package com.qualatec.fragments;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.util.ImageHelper;
import com.qualatec.util.ViewAction;

final class OnboardingHeaderBinder implements ViewAction {
    final OnboardingAccessAdapter adapter;

    OnboardingHeaderBinder(final OnboardingAccessAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void accept(final Object view) {
        // The value passed in must be the header's root view, since all three children are looked
        // up inside it.
        final View rootView = (View)view;
        ((TextView)rootView.findViewById(R.id.header_title)).setText(Html.fromHtml(this.adapter.header.optString("title")));
        ((TextView)rootView.findViewById(R.id.header_subtitle)).setText(Html.fromHtml(this.adapter.header.optString("subtitle")));
        ImageHelper.showLoadingImage((ImageView)rootView.findViewById(R.id.onboarding_header_access_image), R.drawable.onboarding_family_droid);
    }
}
