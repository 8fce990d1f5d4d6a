/*
 * Starts the create-notebook screen from the header's new notebook button.
 */
package com.qualatec.adapters;

import android.content.Intent;
import android.view.View;

final class NewNotebookClickListener implements View.OnClickListener
{
    /** binder that created this listener */
	private final HeaderBinder owner;

    NewNotebookClickListener(HeaderBinder owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
        // Launched by action string with request code 25, so the result comes back to the
        // activity's onActivityResult with that code.
        Intent createIntent = new Intent("com.springpartners.qualatec.INTENT_ACTION_CREATE_NOTEBOOK");
        createIntent.putExtra("activityOriginLocation", owner.owner.activity.getActivityOrigin());
        createIntent.putExtra("openNotebook", true);
        owner.owner.activity.startActivityForResult(createIntent, 25);
	}
	
}
