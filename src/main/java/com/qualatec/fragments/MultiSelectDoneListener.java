/*
 * Collects the checked list rows into a "values" string list. Without a target fragment it returns
 * the list as the activity result and closes. Otherwise it calls the target fragment's
 * onActivityResult directly, then dismisses.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

final class MultiSelectDoneListener implements View.OnClickListener {
	final MultiSelectFragment multiSelectFragment;

	final ListView listView;

	final List items;

	MultiSelectDoneListener(MultiSelectFragment multiSelectFragment, ListView listView, List items) {
		this.multiSelectFragment = multiSelectFragment;
		this.listView = listView;
		this.items = items;

	}

	@Override
	public final void onClick(View v) {
		ArrayList values = new ArrayList<>();
		SparseBooleanArray itemsChecked = this.listView.getCheckedItemPositions();

		// The sparse array can hold positions that were unchecked, so each key is kept only if its
		// value is true; for example, keys 1 and 3 with values true and false yield just items[1].
		for (int i = 0; i < itemsChecked.size(); ++i) {
			int position = itemsChecked.keyAt(i);
			if (itemsChecked.get(position)) {
				values.add(this.items.get(position));
			}
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("values", values);

		if (this.multiSelectFragment.getTargetFragment() == null) {
			this.multiSelectFragment.getActivity().setResult(Activity.RESULT_OK, intent);
			this.multiSelectFragment.closeFragment();
		} else {
			// Only an FPVFragment target receives the result; any other target is logged and
			// dismissed without it.
			if (this.multiSelectFragment.getTargetFragment() instanceof FPVFragment) {
				this.multiSelectFragment.getTargetFragment().onActivityResult(this.multiSelectFragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
			} else {
				Log.e(MultiSelectFragment.TAG, "Could not find fpv to save to.");
			}
			this.multiSelectFragment.dismiss();
		}

	}
}
