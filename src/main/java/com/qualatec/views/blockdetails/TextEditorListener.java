/*
 * Answers the Markdown warning dialog. Choosing to edit opens the prepared text editor fragment
 * with animation; the add-note choice only reports onEdited to the detail view's listener.
 */
package com.qualatec.views.blockdetails;

import com.qualatec.activities.dialogs.MarkdownWarningListener;
import com.qualatec.fragments.TextEditorFragment;
import com.qualatec.util.UiUtils;

final class TextEditorListener implements MarkdownWarningListener {
	final NoteDetailsView noteDetails;
	final TextEditorFragment editorFragment;

	TextEditorListener(NoteDetailsView noteDetailsView, TextEditorFragment texteditorfragment) {
		noteDetails = noteDetailsView;
		editorFragment = texteditorfragment;
	}

	@Override
	public final void onAddNote() {
		noteDetails.notifyEdited();
	}

	@Override
	public final void onEdit() {
		UiUtils.addFragmentWithAnimation(noteDetails.activity, editorFragment, 0);
	}
}
