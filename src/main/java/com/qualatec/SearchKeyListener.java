package com.qualatec;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener
	implements DialogInterface.OnKeyListener
{
    final QualatecApplication application;
	
	SearchKeyListener(QualatecApplication application)
	{
    	this.application = application;
	}

	// Swallows the first press of the search key so it does not act on the dialog
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
	    // Only the first search key event is consumed. Repeats and all other keys fall through to
	    // the dialog.
	    return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
    }
}
