/*
 * Click listener for the Facebook share checkbox that decides whether to toggle based on the
 * social link state. When the account is not linked, it shows a yes/no dialog, and the yes path
 * runs through FacebookConnectCallback.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.CheckBox;

import com.qualatec.R;
import com.qualatec.alarms.ConnectionState;
import com.qualatec.util.widgets.AlertDialogs;

final class FacebookCheckListener implements View.OnClickListener {
	final CheckBox checkBox;
	final GlobalAddSaveFragment fragment;
	
	FacebookCheckListener(GlobalAddSaveFragment fragment, CheckBox checkBox) {
		this.fragment = fragment;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View arg0) {
		// Any status other than LINKED leaves the checkbox unchanged and asks to connect first.
		if(!this.fragment.socialLinker.getStatus().equals(ConnectionState.LINKED)) {
			AlertDialogs.createYesNoDialog(fragment.getQualatecActivity(), fragment.getResources().getString(R.string.facebook_connect_to_share), new FacebookConnectCallback(this), null).show();
		} else {
			// When linked, the current state is inverted, so an unchecked box becomes checked.
			checkBox.setChecked(!checkBox.isChecked());
		}
	}
}
