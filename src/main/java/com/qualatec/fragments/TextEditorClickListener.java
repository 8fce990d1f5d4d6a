package com.qualatec.fragments;

import android.view.View;

/**
 * Click handler that hands off to TextEditorFragment's static cancelEditing for the fragment it
 * holds.
 */
final class TextEditorClickListener implements View.OnClickListener {
    final TextEditorFragment fragment;

    TextEditorClickListener(TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TextEditorFragment.cancelEditing(this.fragment);
    }
}
