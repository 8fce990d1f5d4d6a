/*
 * Edits one string property by picking from a fixed option list. The current value and the options
 * are passed out in an intent. The picker runs as a popup fragment on Honeycomb tablets or newer,
 * or as an activity otherwise. The chosen value comes back through onActivityResult(), is saved,
 * and edit mode is cleared.
 */
package com.qualatec.util.widgets.binding;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualatec.SpringEnvironment;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.ComboBoxFragment;
import com.qualatec.model.Block;
import com.qualatec.util.StringUtils;

import java.util.ArrayList;

public class TextComboActivityBinding extends BaseTextViewBinding implements ActivityBinding {

	/**
	 * Each instance takes the current value of the shared counter and advances it, so results can
	 * be matched to this binding.
	 */
	private int activityRequestCode = QualatecActivity.REQUEST_START++;
	private boolean editMode = false;

	/**
	 * Choices shown in the picker. The list is passed into the intent as given.
	 */
	private ArrayList<String> options;
	public TextComboActivityBinding(QualatecActivity context, Block block,
			String property, View row, TextView textView, ArrayList<String> options) {
		super(context, block, property, row, textView);
		this.options = options;
	}

	@Override
	public void edit() {
		// Set first so that the later save() actually writes the picked value.
		editMode = true;
		Intent i = new Intent("com.springpartners.qualatec.COMBO");
		i.putExtra("label", StringUtils.capitalize(property));
		i.putExtra("value", getBlock().getString(property));
		i.putStringArrayListExtra("options", options);

		if (SpringEnvironment.isHoneycombTabletOrBetter()) {

			ComboBoxFragment listFragment = new ComboBoxFragment();
			listFragment.setShowAsPopup(true);
			listFragment.setIntent(i);
			listFragment.setTargetFragment(context.getFragment(),
					activityRequestCode);
			listFragment.show(context.getSupportFragmentManager(),
					"ComboBoxFragmentDialog");

		} else {
			// Launched from the activity here, while the popup targets the activity's fragment.
			// Either way, the result has to be forwarded to onActivityResult() with this request
			// code.
			context.startActivityForResult(i, activityRequestCode);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with this binding's code is handled. A cancelled picker leaves edit
		// mode on and writes nothing.
		if (requestCode == activityRequestCode
				&& resultCode == QualatecActivity.RESULT_OK) {

			// The returned "value" extra is stored as a single string through Transaction.set.
			String value = data.getStringExtra("value");
			setValue(value);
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
