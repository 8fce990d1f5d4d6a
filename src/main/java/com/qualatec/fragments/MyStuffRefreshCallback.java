/*
 * When the list content changes, calls the fragment's showContextualHelp again for the view
 * captured at construction.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.adapters.OnContentChangedListener;

final class MyStuffRefreshCallback implements OnContentChangedListener {
	final MyStuffFragment myStuffFragment;

	final View view;

	MyStuffRefreshCallback(MyStuffFragment myStuffFragment, View view) {
		this.myStuffFragment = myStuffFragment;
		this.view = view;
	}

	@Override
	public final void onChanged() {
		this.myStuffFragment.showContextualHelp(this.view);
	}
}
