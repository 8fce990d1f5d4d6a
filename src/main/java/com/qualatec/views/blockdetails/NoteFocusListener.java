package com.qualatec.views.blockdetails;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.util.BlockMetadataUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.text.MarkdownToHtml;

final class NoteFocusListener implements View.OnFocusChangeListener {
	final NoteDetailsView noteDetails;

	NoteFocusListener(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (!flag) {
			String s = noteDetails.textField.getText().toString();
			noteDetails.renderText(s);
			Transaction dataaccessadapter = QualatecActivity.getDataAccess();
			Block blockmodel = noteDetails.noteModel;
			String s1 = BlockMetadataUtils.getTextField().getField();
			String s2 = (new MarkdownToHtml(s)).toHtml();
			dataaccessadapter.setProperty(blockmodel, s1, s2);
			boolean flag1 = false;
			// Untitled notes take their name from the first line of the text
			if (TextUtils.isEmpty(noteDetails.noteModel.name)) {
				String s3 = StringUtils.firstLineSnippet(s);
				if (!TextUtils.isEmpty(s3)) {
					Block blockmodel1 = noteDetails.noteModel;
					String s4 = BlockMetadataUtils.getNameField().getField();
					dataaccessadapter.setProperty(blockmodel1, s4, s3);
					flag1 = true;
				}
			}
			dataaccessadapter.flushChanges();
			noteDetails.refreshFields();
			if (flag1)
				noteDetails.notifySaved();
			noteDetails.activity.hideKeyboard(noteDetails.textField);
		} else {
			noteDetails.activity.showKeyboard(noteDetails.textField);
		}
		noteDetails.notifyExpandChanged(flag, true);
	}
}
