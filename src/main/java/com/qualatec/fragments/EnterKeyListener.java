/*
 * Hides the soft keyboard when Enter is pressed in a view of the add/save fragment.
 */
package com.qualatec.fragments;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    final GlobalAddSaveFragment fragment;

    EnterKeyListener(GlobalAddSaveFragment globalAddSaveFragment) {
        this.fragment = globalAddSaveFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the first key-down of Enter counts, so key-up and auto-repeat events fall through
        // and a held key hides the keyboard once. Returning true consumes that key-down; every
        // other key returns false and reaches the view.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.fragment.getQualatecActivity().hideKeyboard(this.fragment.getView());
            return true;
        }
        return false;
    }
}
