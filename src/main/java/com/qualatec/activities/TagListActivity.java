/*
 * Screen that shows the tag list layout with up navigation on, and does not show the PIN lock
 * screen on resume.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.R;

public class TagListActivity extends QualatecActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.tag_list_activity);

		enableUpNavigation();
	}

	@Override
	protected final boolean usesLockScreen() {
		return false;
	}
}
