/*
 * Keeps the Twitter share row's look in step with its checked state. When on, it shows a dark
 * title and the active icon; when off, a light gray title and the plain icon.
 */
package com.qualatec.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.analytics.MixpanelHelper;

import org.json.JSONObject;

final class TwitterToggleListener implements CompoundButton.OnCheckedChangeListener {
    final GlobalAddSaveFragment fragment;
    final TextView title;
    final ImageView icon;
    final CheckBox checkBox;

    TwitterToggleListener(GlobalAddSaveFragment globalAddSaveFragment, TextView textView, ImageView imageView, CheckBox checkBox) {
        this.fragment = globalAddSaveFragment;
        this.title = textView;
        this.icon = imageView;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, final boolean isChecked) {
        this.title.setTextColor(this.fragment.getResources().getColor(isChecked ? R.color.off_black : R.color.light_gray));
        ImageView imageView = this.icon;
        Drawable drawable = isChecked ? this.fragment.getResources().getDrawable(R.drawable.social_twitter_active) : this.fragment.getResources().getDrawable(R.drawable.social_twitter);
        imageView.setImageDrawable(drawable);
        // The stored checkbox is enabled and clickable only while the share is on, so enabling
        // follows the same flag as the colours and icon.
        this.checkBox.setEnabled(isChecked);
        this.checkBox.setClickable(isChecked);
        // Only turning the share on is tracked, tagged with the activity's origin; turning it off
        // records nothing.
        if (isChecked) {
            MixpanelHelper.trackEvent((Context)this.fragment.getQualatecActivity(), this.fragment.getQualatecActivity().getActivityOrigin(), "QuickAdd - Toggle Twitter On", (JSONObject)null);
        }
    }
}
