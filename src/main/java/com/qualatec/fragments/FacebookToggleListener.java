/*
 * Reacts to the sharing switch in the save view. It recolors the label, enables or disables the
 * dependent checkbox, re-syncs that checkbox with the link state, and sends an analytics event
 * when the switch is turned on.
 */
package com.qualatec.fragments;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.analytics.MixpanelHelper;

import org.json.JSONObject;

final class FacebookToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TextView textView;
	final CheckBox checkBox;
	final View view;
	final GlobalAddSaveFragment fragment;
	
	FacebookToggleListener(GlobalAddSaveFragment fragment, TextView textView, CheckBox checkBox, View view) {
		this.fragment = fragment;
		this.textView = textView;
		this.checkBox = checkBox;
		this.view = view;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		
		// Checked shows the label in off_black; unchecked greys it with light_gray.
		textView.setTextColor(textView.getResources().getColor(checked ? R.color.off_black : R.color.light_gray));
		
		// Enabled and clickable both follow the switch, so turning it off makes the checkbox inert
		// without changing its checked value.
		checkBox.setEnabled(checked);
		checkBox.setClickable(checked);
		
		 // update FB checkbox to reflect linked state
		fragment.updateFacebookState(view, this.fragment.socialLinker.getStatus(), checkBox.isChecked());

        // Only turning the switch on is tracked; turning it off sends no event, and no extra
        // properties are attached.
        if (checked) {
            MixpanelHelper.trackEvent((Context) this.fragment.getQualatecActivity(),
            		this.fragment.getQualatecActivity().getActivityOrigin(), "QuickAdd - Toggle Facebook On",
            		(JSONObject) null);
        }
        
	}
	
}
