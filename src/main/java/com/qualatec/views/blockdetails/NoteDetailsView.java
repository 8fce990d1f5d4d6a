/*
 * Detail view for a note whose body is stored as HTML. Owned notes whose HTML converts to Markdown
 * with nothing left over are shown and edited inline in an EditText. Anything else is shown
 * read-only in a WebView and edited in a full-screen text editor, which is preceded by a warning
 * dialog when conversion left lines it could not handle. NoteFocusListener saves inline edits and
 * NoteEditorCallback saves editor results.
 */
package com.qualatec.views.blockdetails;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.dialogs.MarkdownWarningDialog;
import com.qualatec.fragments.TextEditorFragment;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.block.AudioNoteBlock;
import com.qualatec.util.BlockMetadataUtils;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.html.HtmlParseException;
import com.qualatec.util.html.HtmlToMarkdown;

import java.util.LinkedList;
import java.util.List;

public final class NoteDetailsView extends BlockDetailsView {
	/**
	 * Holds only the text field, which is all that getVisibleFields reports for a note.
	 */
	private final List metadataList;
	EditText textField;
	private WebView webView;
	AudioNoteBlock noteModel;

	public NoteDetailsView(QualatecActivity activity, AudioNoteBlock note) {
		super(activity, note);
		noteModel = note;
		metadataList = new LinkedList();
		metadataList.add(BlockMetadataUtils.getTextField());
	}

	/**
	 * Null or empty HTML counts as supported. Otherwise the markup is unsupported when conversion
	 * throws or leaves anything in the converter's lines.
	 */
	private static boolean hasUnsupportedMarkup(String html) {
		boolean unsupported = false;
		if (TextUtils.isEmpty(html))
			return unsupported;
		try {
			HtmlToMarkdown converter = new HtmlToMarkdown(html);
			converter.convert();
			unsupported = converter.lines.size() > 0;
		} catch (HtmlParseException e) {
			unsupported = true;
		}
		return unsupported;
	}

	private MarkdownWarningDialog newMarkdownWarningDialog(HtmlToMarkdown converter, TextEditorFragment editor) {
		return new MarkdownWarningDialog(converter.lines, new TextEditorListener(this, editor));
	}

	@Override
	public final void collapse() {
		// Posting defers the focus change to the text field's message queue; losing focus then
		// saves the text through NoteFocusListener.
		textField.post(new ClearFocusTask(this));
	}

	@Override
	public final void editField(BlockFieldModel field) {
		if (field == null)
			return;
		if (!BlockMetadataUtils.isTextField(field)) {
			super.editField(field);
			return;
		}
		// Reads the text under the field's own name, treating a missing value as empty; clean text
		// is edited inline by posting a focus request.
		String text = noteModel.getStringOrEmpty(field.getField());
		if (!hasUnsupportedMarkup(text)) {
			textField.post(new RequestFocusTask(this));
			return;
		}
		NoteEditorCallback callback = new NoteEditorCallback(this);

		// From here the markup is unsupported. The editor opens directly with the converted
		// Markdown when no lines were left over; otherwise it opens only after the warning dialog
		// lists those lines and the user chooses to edit.
		HtmlToMarkdown converter = new HtmlToMarkdown(noteModel.getString("text"));
		
		try {
			TextEditorFragment editor = TextEditorFragment.newInstance(
					"", converter.convert(), "", 6);
			editor.setListener(callback);
			if (converter.lines.isEmpty())
				UiUtils.addFragmentWithAnimation(activity, editor, 0);
			else
				newMarkdownWarningDialog(converter, editor).show(activity);
		} catch (Exception e) {
			// If conversion or editor creation throws, the editor starts empty and the warning
			// dialog is always shown, with whatever lines the converter collected.
			TextEditorFragment editor = TextEditorFragment.newInstance(
					"", "", "", 6);
			editor.setListener(callback);
			newMarkdownWarningDialog(converter, editor).show(activity);
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.note_details;
	}

	@Override
	public final List getVisibleFields() {
		return metadataList;
	}

	@Override
	public final void refreshFields() {
		String text = noteModel.getString("text");
		textField = (EditText) container.findViewById(R.id.note_details_text);
		textField.setMovementMethod(new NoteMovementMethod(this));

		textField.setOnFocusChangeListener(new NoteFocusListener(this));

		webView = (WebView) container.findViewById(R.id.note_details_webview);
		if (BlockUtils.isOwnedByCurrentUser(noteModel)) {
			webView.setOnLongClickListener(new NoteLongClickListener(this));
			container.setClickable(true);
			container.setOnClickListener(new NoteClickListener(this));
		}
		renderText(text);
	}

	final void renderText(String text) {
		// Inline editing only for owned notes that convert cleanly; anything else is shown as HTML
		boolean inline = false;

		if (BlockUtils.isOwnedByCurrentUser(noteModel) && !hasUnsupportedMarkup(text))
			inline = true;
		if (inline) {
			// A parse failure here falls back to the WebView instead of showing partial text.
			try {
				HtmlToMarkdown converter = new HtmlToMarkdown(text);
				textField.setText(converter.convert());
			} catch (HtmlParseException e) {
				inline = false;
			}
		}
		if (inline) {
			textField.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			textField.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			StringBuilder page = new StringBuilder();
			page.append("<html>\n<head>\n");
			page.append("<link rel=\"stylesheet\" href=\"css/note_text.css\" />\n");
			page.append("</head>\n<body>\n");
			// Null text renders an empty body; newline characters become explicit line breaks
			// because HTML would otherwise collapse them.
			page.append(text == null ? "" : text.replaceAll("\\n", "<br />"));
			page.append("\n</body>\n</html>\n");
			webView.loadDataWithBaseURL(null, page.toString(), "text/html", "utf-8", null);
		}
	}
}
