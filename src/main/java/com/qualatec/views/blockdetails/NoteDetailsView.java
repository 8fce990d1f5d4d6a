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
	private final List metadataList;
	EditText textField;
	private WebView webView;
	AudioNoteBlock noteModel;

	public NoteDetailsView(QualatecActivity springpadactivity, AudioNoteBlock noteblock) {
		super(springpadactivity, noteblock);
		noteModel = noteblock;
		metadataList = new LinkedList();
		metadataList.add(BlockMetadataUtils.getTextField());
	}

	private static boolean hasContent(String s) {
		boolean flag = false;
		if (TextUtils.isEmpty(s))
			return flag;
		try {
			HtmlToMarkdown helmtomarkdown = new HtmlToMarkdown(s);
			helmtomarkdown.convert();
			flag = helmtomarkdown.lines.size() > 0;
		} catch (HtmlParseException e) {
			flag = true;
		}
		return flag;
	}

	private MarkdownWarningDialog newEditorTask(HtmlToMarkdown helmtomarkdown, TextEditorFragment texteditorfragment) {
		MarkdownWarningDialog markdownwarningdia = new MarkdownWarningDialog(
				helmtomarkdown.lines, new TextEditorListener(this,
						texteditorfragment));
		return markdownwarningdia;
	}

	@Override
	public final void collapse() {
		textField.post(new ClearFocusTask(this));
	}

	@Override
	public final void editField(BlockFieldModel blockfieldmodel) {
		if (blockfieldmodel == null)
			return;
		if (!BlockMetadataUtils.isTextField(blockfieldmodel)) {
			super.editField(blockfieldmodel);
			return;
		}
		String s = noteModel.getStringOrEmpty(blockfieldmodel.getField());
		if (!hasContent(s)) {
			textField.post(new RequestFocusTask(this));
			return;
		}
		NoteEditorCallback noteeditorcallback = new NoteEditorCallback(this);

		String s1 = noteModel.getString("text");
		HtmlToMarkdown helmtomarkdown = new HtmlToMarkdown(s1);
		
		try {
			TextEditorFragment texteditorfragment = TextEditorFragment.newInstance(
					"", helmtomarkdown.convert(), "", 6);
			texteditorfragment.setListener(noteeditorcallback);
			if (helmtomarkdown.lines.isEmpty())
				UiUtils.addFragmentWithAnimation(activity, texteditorfragment, 0);
			else
				newEditorTask(helmtomarkdown, texteditorfragment).show(activity);
		} catch (Exception e) {
			TextEditorFragment texteditorfragment1 = TextEditorFragment.newInstance(
					"", "", "", 6);
			texteditorfragment1.setListener(noteeditorcallback);
			newEditorTask(helmtomarkdown, texteditorfragment1).show(activity);
		}
		return;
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
		String s = noteModel.getString("text");
		textField = (EditText) container.findViewById(R.id.note_details_text);
		EditText edittext = textField;
		NoteMovementMethod notemovementmethod = new NoteMovementMethod(this);
		edittext.setMovementMethod(notemovementmethod);

		EditText edittext1 = textField;
		NoteFocusListener notefocuslistener = new NoteFocusListener(this);
		edittext1.setOnFocusChangeListener(notefocuslistener);

		webView = (WebView) container.findViewById(R.id.note_details_webview);
		if (BlockUtils.isOwnedByCurrentUser(noteModel)) {
			webView.setOnLongClickListener(new NoteLongClickListener(this));
			container.setClickable(true);
			container.setOnClickListener(new NoteClickListener(this));
		}
		renderText(s);
	}

	final void renderText(String s) {
		// Inline editing only for owned notes that convert cleanly; anything else is shown as HTML
		boolean flag = false;

		if (BlockUtils.isOwnedByCurrentUser(noteModel) && !hasContent(s))
			flag = true;
		if (flag) {
			try {
				HtmlToMarkdown helmtomarkdown = new HtmlToMarkdown(s);
				String s1 = helmtomarkdown.convert();
				textField.setText(s1);
			} catch (HtmlParseException e) {
				flag = false;
			}
		}
		if (flag) {
			textField.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			textField.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append("<html>\n<head>\n");
			stringbuilder.append("<link rel=\"stylesheet\" href=\"css/note_text.css\" />\n");
			stringbuilder.append("</head>\n<body>\n");
			String s2 = s == null ? "" : s.replaceAll("\\n", "<br />");
			stringbuilder.append(s2);
			stringbuilder.append("\n</body>\n</html>\n");
			String s3 = stringbuilder.toString();
			webView.loadDataWithBaseURL(null, s3, "text/html", "utf-8", null);
		}
	}
}
