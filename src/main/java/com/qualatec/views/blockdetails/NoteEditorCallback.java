package com.qualatec.views.blockdetails;

import android.text.TextUtils;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.TextCallback2;
import com.qualatec.models.block.Block;
import com.qualatec.util.BlockMetadataUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.text.MarkdownToHtml;

final class NoteEditorCallback extends TextCallback2 {
	final NoteDetailsView noteDetails;

	NoteEditorCallback(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final void onText(String s) {
		noteDetails.renderText(s);
		Transaction dataaccessadapter = QualatecActivity.getDataAccess();
		Block blockmodel = noteDetails.noteModel;
		String s1 = BlockMetadataUtils.getTextField().getField();
		String s2 = (new MarkdownToHtml(s)).toHtml();
		dataaccessadapter.setProperty(blockmodel, s1, s2);
		boolean flag = false;
		// Untitled notes take their name from the first line of the text
		if (TextUtils.isEmpty(noteDetails.noteModel.name)) {
			String s3 = StringUtils.firstLineSnippet(s);
			if (!TextUtils.isEmpty(s3)) {
				Block blockmodel1 = noteDetails.noteModel;
				String s4 = BlockMetadataUtils.getNameField().getField();
				dataaccessadapter.setProperty(blockmodel1, s4, s3);
				flag = true;
			}
		}
		dataaccessadapter.flushChanges();
		noteDetails.refreshFields();
		if (flag)
			noteDetails.notifySaved();
	}
}
