/*
 * Click listener that gathers the share choices and the typed message from the save view and
 * passes them to GlobalAddSaveFragment.springIt. The widgets are read at click time, so their
 * current state is what gets sent.
 */
package com.qualatec.fragments;

import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qualatec.R;

final class AddSaveShareClickListener implements View.OnClickListener {
	final View view;
	final GlobalAddSaveFragment fragment;
	
	AddSaveShareClickListener(GlobalAddSaveFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public void onClick(View arg0) {
		
		// Social sharing counts only when a notebook is set and published; otherwise both share flags
		// are false whatever the checkboxes show.
		boolean isSocialAuthenticated = fragment.notebook != null && fragment.notebook.published;
		
		// Because && short-circuits, the checkbox is looked up only when sharing is allowed.
		boolean shareWithFb = isSocialAuthenticated && ((CheckBox)view.findViewById(R.id.global_add_save_fb_checkbox)).isChecked();
		boolean shareWithTwit = isSocialAuthenticated && ((CheckBox)view.findViewById(R.id.global_add_save_twitter_checkbox)).isChecked();
		
		// The message is taken as plain text from the field as it stands at click time.
		Editable text = ((EditText)view.findViewById(R.id.global_add_save_social_message)).getText();
		String preTitle = text.toString();
		
		GlobalAddSaveFragment.springIt(fragment, preTitle, shareWithFb, shareWithTwit);
		
	}
}
