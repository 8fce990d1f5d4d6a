/*
 * Submits the title in the captured EditText through NotebookCreatorTitleFragment.submitTitle. The
 * done button and the keyboard's next action take the same path.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.EditText;

final class TitleConfirmClickListener implements View.OnClickListener {
    final NotebookCreatorTitleFragment fragment;
    final EditText editText;

    TitleConfirmClickListener(final NotebookCreatorTitleFragment fragment, final EditText text) {
        this.fragment = fragment;
        this.editText = text;
    }

    @Override
    public final void onClick(final View v) {
        NotebookCreatorTitleFragment.submitTitle(fragment, editText);
    }
}
