/*
 * Submits the title when the keyboard reports IME_ACTION_NEXT and returns true to mark that action
 * handled. Any other action returns false, so the default handling runs.
 */
package com.qualatec.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class TitleEditorActionListener implements TextView.OnEditorActionListener {
    final NotebookCreatorTitleFragment fragment;
    final EditText editText;

    TitleEditorActionListener(final NotebookCreatorTitleFragment fragment, final EditText text) {
        this.fragment = fragment;
        this.editText = text;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean b = false;
        // The KeyEvent argument is not read, so only the action id decides.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            NotebookCreatorTitleFragment.submitTitle(fragment, editText);
            b = true;
        }
        return b;
    }
}
