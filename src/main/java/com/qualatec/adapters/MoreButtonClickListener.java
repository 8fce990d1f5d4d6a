/*
 * Toggles the notebook list between collapsed and expanded when the more button is clicked.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.Button;

final class MoreButtonClickListener implements View.OnClickListener
{
	/** binder that created this listener */
	final MoreButtonBinder owner;
	
	final Button button;

	MoreButtonClickListener(MoreButtonBinder owner, final Button button)
	{
		this.owner = owner;
		this.button = button;
	}
	
	@Override
	public void onClick(View v)
	{
		// The label is set from the mode before the switch: leaving expanded shows "See all",
		// leaving collapsed shows "See less".
		button.setText(owner.owner.displayMode == DisplayMode.EXPANDED ? "See all" : "See less");
		owner.owner.setDisplayMode(owner.owner.displayMode == DisplayMode.EXPANDED ? DisplayMode.COLLAPSED : DisplayMode.EXPANDED);										
	}

}
