/*
 * Edits one text property in a separate note editor and saves the text it returns. The editor gets
 * the current text, a format, a hint, and permission to return empty text. It runs as a popup
 * fragment on Honeycomb tablets or newer, or as an activity otherwise. The result comes back
 * through onActivityResult(), and save() then persists and re-renders the text.
 */
package com.qualatec.util.widgets.binding;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualatec.SpringEnvironment;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.AddNoteFragment;
import com.qualatec.model.Block;

public class TextEditActivityBinding extends BaseTextViewBinding implements ActivityBinding {

	/**
	 * Each instance takes the current value of the shared counter and advances it. This gives it
	 * the request code its result must carry.
	 */
	private int activityRequestCode = QualatecActivity.REQUEST_START++;
	private boolean editMode = false;

	/**
	 * The WebView form renders the value as HTML and asks the editor for markdown. The TextView
	 * form asks for plain text.
	 */
	public TextEditActivityBinding(QualatecActivity context, Block block,
			String property, View row, WebView wv) {
		super(context, block, property, row, wv);
	}
	
	public TextEditActivityBinding(QualatecActivity context, Block block,
			String property, View row, TextView tv) {
		super(context, block, property, row, tv);
	}

	@Override
	public void edit() {
		editMode = true;
		Intent i = new Intent("com.springpartners.qualatec.EDIT_NOTE");
		// The format is inferred from which view was supplied, not passed in separately.
		i.putExtra("format", this.wv != null ? "markdown" : "plain");

		String text = getBlock().getString(property);
		
		i.putExtra("text", text);
		// Allowing empty text lets the user clear the property. An empty result then makes the
		// view show the placeholder or be hidden.
		i.putExtra("allowEmpty", true);
		// The hint is built from the title that the base constructor derived from the property
		// name.
		i.putExtra("hint", "Enter " + title.toLowerCase());

		if(SpringEnvironment.isHoneycombTabletOrBetter()){
			AddNoteFragment addNoteFragment = new AddNoteFragment();
			addNoteFragment.setIntent(i);
			addNoteFragment.setShowAsPopup(true);
			addNoteFragment.setTargetFragment(context.getFragment(), activityRequestCode);
			addNoteFragment.show(context.getSupportFragmentManager(), "addNoteFragmentDialog");
		} else {
			context.startActivityForResult(i, activityRequestCode);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == activityRequestCode && resultCode == QualatecActivity.RESULT_OK) {

			// The returned text replaces value and is written in a single set, which then
			// re-renders the view.
			String text = data.getStringExtra("text");
			setValue(text);
			save();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isEdit() {
		return editMode;
	}
	
	@Override
	public void save() {
		super.save();
		editMode = false;
	}
}
