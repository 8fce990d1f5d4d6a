/*
 * Edits a multi-valued property by letting the user check several items from a fixed option list.
 * The values currently stored are passed out along with the options. The picker runs as a popup
 * fragment on Honeycomb tablets or newer, or as an activity otherwise. The selection comes back
 * through onActivityResult() and is saved as a diff against the stored collection, in one
 * transaction.
 */
package com.qualatec.util.widgets.binding;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualatec.SpringEnvironment;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.MultiSelectFragment;
import com.qualatec.model.Block;
import com.qualatec.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

public class TextMultiSelectActivityBinding extends BaseTextViewBinding implements ActivityBinding {

	/**
	 * Each instance takes the current value of the shared counter and advances it. Only results
	 * carrying that code are handled here.
	 */
	private int activityRequestCode = QualatecActivity.REQUEST_START++;
	private boolean editMode = false;

	private ArrayList<String> options;
	public TextMultiSelectActivityBinding(QualatecActivity context, Block block,
			String property, View row, TextView textView, ArrayList<String> options) {
		super(context, block, property, row, textView);
		this.options = options;
	}

	@Override
	public void edit() {
		editMode = true;
		Intent i = new Intent("com.springpartners.qualatec.MULTISELECT");
		i.putExtra("label", StringUtils.capitalize(property));
		// A stored value that is not a collection, including null, is sent as an empty selection.
		Object value = getBlock().get(property);
		ArrayList<String> values = new ArrayList<String>();
		if(value instanceof Collection) {
			values.addAll((Collection<String>)value);
		}
		i.putStringArrayListExtra("values", values);
		i.putStringArrayListExtra("options", options);

		if (SpringEnvironment.isHoneycombTabletOrBetter()) {

			MultiSelectFragment listFragment = new MultiSelectFragment();
			listFragment.setIntent(i);
			listFragment.setTargetFragment(context.getFragment(), activityRequestCode);
			listFragment.setShowAsPopup(true);
			listFragment.show(context.getSupportFragmentManager(),
					"multiSelectFragmentDialog");

		} else {
			context.startActivityForResult(i, activityRequestCode);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other bindings' codes and non-OK results. A cancelled picker writes nothing and
		// leaves edit mode set.
		if (requestCode == activityRequestCode
				&& resultCode == QualatecActivity.RESULT_OK) {

			// The returned list replaces value. The base save() then adds items that are new and
			// removes items that were deselected. For example, stored [a, b] and returned [a, c]
			// give add c, then remove b.
			ArrayList<String> values = data.getStringArrayListExtra("values");
			setValue(values);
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
