/*
 * Dialog for the widget configure activity that refills its content whenever its window gains
 * focus and finishes the owning activity on the first back press.
 */
package com.qualatec.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

// Custom dialog wrapper to allow key down intercepting
final class ConfigureDialog extends Dialog {
    final BaseWidgetConfigure owner;
    ConfigureDialog(BaseWidgetConfigure theCfg, Context context) {
        super(context);
        owner = theCfg;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Fires on every focus gain, not only the first, so populateDialog must cope with
            // being called repeatedly.
            owner.populateDialog();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finish the configure activity on back
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            owner.finish();
            return true;
        }

        // Repeated back events from a held key, and all other keys, get the default dialog
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
