package com.qualatec.fragments;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.util.text.MarkdownToHtml;

/**
 * Saves the editor's text, converting it from Markdown to HTML first when markup is enabled and
 * the text is non-empty.
 */
final class TextEditorSaveClickListener implements View.OnClickListener {
    final TextEditorFragment fragment;

    TextEditorSaveClickListener(TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String text = this.fragment.editText.getText().toString();
        // Empty text skips conversion and is saved as the empty string.
        if (!TextUtils.isEmpty(text) && this.fragment.isMarkupEnabled()) {
            text = new MarkdownToHtml(text).toHtml();
        }
        TextEditorFragment.saveText(this.fragment, text);
    }
}
