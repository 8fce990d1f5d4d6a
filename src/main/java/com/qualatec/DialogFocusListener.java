/*
 * Focus listener bound to one AlertDialog: when the watched view gains focus, it sets the dialog
 * window's soft input mode to keep the keyboard visible.
 */
package com.qualatec;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class DialogFocusListener
	implements View.OnFocusChangeListener
{
    final QualatecApplication application;
    final AlertDialog dialog;
    
    DialogFocusListener(QualatecApplication application, AlertDialog dialog)
    {
    	this.application = application;
    	this.dialog = dialog;
    }

				public final void onFocusChange(View v, boolean hasFocus) {
					// Losing focus changes nothing, so the mode set earlier stays in force.
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			}
