/*
 * Dialog fragment for editing one text value. newInstance packs the title, text, hint and a format
 * bit mask into arguments, and onCreate reads them back. onCreateView inflates a single- or
 * multi-line layout and runs setupDialog, which fills the editor, shows the keyboard and wires the
 * done and revert buttons. saveText and cancelEditing dismiss only when a TextCallback2 has been
 * set with setListener, and only saveText passes the text to it.
 */
package com.qualatec.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.BundleUtils;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.html.HtmlParseException;
import com.qualatec.util.html.HtmlToMarkdown;

public class TextEditorFragment extends QualatecFragment {
    private String title;
    private String text;
    private String hint;
    /**
     * Bit mask: bit 2 selects the multi-line layout, and bit 8 enables HTML-to-markdown conversion
     * of the initial text.
     */
    private int formats;
    TextCallback2 listener;
    EditText editText;

    /**
     * The listener receives the text before the dialog is dismissed; with no listener the call
     * does nothing.
     */
    static void saveText(TextEditorFragment fragment, String text) {
        if (fragment.listener != null) {
            fragment.listener.onText(text);
            fragment.dismiss();
        }
    }

    /**
     * Dismisses only when a listener is set, and the listener is not told about the cancel.
     */
    static void cancelEditing(TextEditorFragment fragment) {
        if (fragment.listener != null) {
            TextCallback2 callback = fragment.listener;
            fragment.dismiss();
        }
    }

    public static TextEditorFragment newInstance(String title, String text, String hint, int format) {
        Bundle args = new Bundle();
        BundleUtils.putStringOrEmpty(args, "title", title);
        BundleUtils.putStringOrEmpty(args, "text", text);
        BundleUtils.putStringOrEmpty(args, "hint", hint);
        args.putInt("formats", format);

        TextEditorFragment fragment = new TextEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        title = BundleUtils.getStringOrEmpty(args, "title");
        text = BundleUtils.getStringOrEmpty(args, "text");
        hint = BundleUtils.getStringOrEmpty(args, "hint");
        // The default 5 has neither bit 2 nor bit 8 set, so a missing value gives a single-line
        // editor without markup conversion.
        formats = BundleUtils.getIntOrDefault(args, "formats", 5);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On phones a multi-line editor uses a full-screen theme with no title bar, while tablets
        // keep the dialog style. setStyle has to come before super.onCreateDialog to take effect.
        if (isMultiLine() && !DeviceUtils.isTablet()) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window resizes when the soft keyboard opens instead of being covered by it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // An empty title removes the title area instead of showing a blank one.
        if (TextUtils.isEmpty(title)) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            dialog.setTitle(title);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                isMultiLine() ? R.layout.text_editor_fragment_multi_line : R.layout.text_editor_fragment_single_line,
                container,
                false);
        setupDialog(root);
        return root;
    }

    @Override
    protected final void setupDialog(View root) {
        super.setupDialog(root);

        if (getDialog() != null) {
            // Touching outside the dialog does not cancel it.
            getDialog().setCanceledOnTouchOutside(false);
        }

        editText = (EditText) root.findViewById(R.id.text_editor_body);
        // With markup on, the stored HTML is converted to markdown for editing. If parsing fails,
        // the tags are stripped so the editor still gets plain text. Either result overwrites the
        // text field.
        if (!TextUtils.isEmpty(text)) {
            if (isMarkupEnabled()) {
                HtmlToMarkdown converter = new HtmlToMarkdown(text);
                try {
                    text = converter.convert();
                } catch (HtmlParseException e) {
                    text = StringUtils.stripHtml(text);
                }
            }
            editText.setText(text);
        }

        editText.requestFocus();
        editText.setHint(hint);

        // Assumes the host activity is a QualatecActivity; any other host throws
        // ClassCastException.
        QualatecActivity activity = (QualatecActivity) getActivity();
        activity.showKeyboard(editText);

        // bind listeners
        View buttonBar = root.findViewById(R.id.done_cancel);
        Button doneButton = (Button) buttonBar.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new TextEditorSaveClickListener(this));

        Button cancelButton = (Button) buttonBar.findViewById(R.id.revert_button);
        cancelButton.setOnClickListener(new TextEditorClickListener(this));
    }

    /**
     * For example, formats 10 sets both this bit and the multi-line bit 2.
     */
    final boolean isMarkupEnabled() {
        return (formats & 8) != 0;
    }

    private boolean isMultiLine() {
        return (formats & 2) != 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hide the keyboard while paused
        QualatecActivity activity = (QualatecActivity) getActivity();
        activity.hideKeyboard(editText);
    }

    public final void setListener(TextCallback2 callback) {
        this.listener = callback;
    }
}
