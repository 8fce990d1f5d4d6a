/*
 * Passes the entered search text, together with the content type stored in the account field, to
 * AddActivity.createAndFinish.
 */
package com.qualatec.activities;

import com.qualatec.fragments.TextCallback;
import com.qualatec.models.block.ContentType;

/**
 * Callback for when a search box query is entered.
 */
final class SearchQueryListener implements TextCallback {

	final AddActivity activity;
	/**
	 * Holds a ContentType despite its name; it is fixed at construction.
	 */
	final ContentType account;
	
	SearchQueryListener(AddActivity activity, ContentType account) {
		this.activity = activity;
		this.account = account;
	}
	
	@Override
	public final void onText(String text) {
		AddActivity.createAndFinish(activity, account, text);
	}
	
}
