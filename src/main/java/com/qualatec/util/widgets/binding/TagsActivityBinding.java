/*
 * Edits a Block's "tags" by launching a tag picker, and stores the returned list. edit() sends the
 * current tags out, either as a popup fragment on Honeycomb tablets or newer, or as an activity
 * elsewhere. The chosen list comes back through onActivityResult() and is saved as an add/remove
 * diff.
 */
package com.qualatec.util.widgets.binding;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualatec.SpringEnvironment;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.TagListFragment;
import com.qualatec.model.Block;

import java.util.ArrayList;
import java.util.Collection;

public class TagsActivityBinding extends BaseTextViewBinding implements ActivityBinding {

	/**
	 * Each instance takes the current value of the shared counter and advances it. The result is
	 * routed back here only when this code matches.
	 */
	private int activityRequestCode = QualatecActivity.REQUEST_START++;
	private boolean editMode = false;

	public TagsActivityBinding(QualatecActivity context, Block block,
			View row, TextView tagsView) {
		super(context, block, "tags", row, tagsView);
	}

	@Override
	public void edit() {
		// Must be set before the picker opens, since save() writes nothing unless isEdit() is
		// true.
		editMode = true;
		
		Intent i = new Intent("com.springpartners.qualatec.TAGS");
        i.putExtra("label", "Tags");
        // The tags are copied into an ArrayList because the intent extra requires that type.
        i.putStringArrayListExtra("tags", new ArrayList<String>((Collection<String>)getBlock().getTags().get("tag")));
        
        if(SpringEnvironment.isHoneycombTabletOrBetter()){
        	TagListFragment listFragment = new TagListFragment();
        	listFragment.setShowAsPopup(true);
        	listFragment.setIntent(i);
        	// The target fragment and request code let the popup report back along the same path
        	// an activity result would take.
        	listFragment.setTargetFragment(context.getFragment(), activityRequestCode);
            listFragment.show(context.getSupportFragmentManager(), "TagListFragmentDialog");
        } else {
        	context.getFragment().startActivityForResult(i, activityRequestCode);
        }
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results carrying another binding's code, or a non-OK result, are ignored and false is
		// returned so that other bindings can claim them.
		if (requestCode == activityRequestCode && resultCode == QualatecActivity.RESULT_OK) {

			ArrayList<String> tags = data.getStringArrayListExtra("tags");
			setValue(tags);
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
