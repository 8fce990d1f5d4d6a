/*
 * Defines the hook that bindings implement to receive results from screens they launch for
 * editing.
 */
package com.qualatec.util.widgets.binding;

import android.content.Intent;

public interface ActivityBinding {
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	public static int REQUEST_START = 34903;
}
