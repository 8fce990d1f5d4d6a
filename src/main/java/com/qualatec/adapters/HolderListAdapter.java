/*
 * Base adapter that shows a list of items in rows inflated from one layout, keeping a ViewHolder2
 * in each row's tag so recycled rows reuse their cached child-view lookups. Subclasses fill a row
 * in bindView.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class HolderListAdapter extends BaseAdapter {
    public Activity activity;
	public List items;
	int layoutRes;

	public HolderListAdapter(Activity activity, List items, int layoutRes) {
		this.activity = activity;
		this.items = items;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// create a new view from the layout
		ViewHolder2 holder = null;
		// A new row gets its holder stored as the tag here, so a recycled row always carries one.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(layoutRes, parent, false);
			holder = new ViewHolder2(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}
		// take the value at the position and put it in the view
		bindView(position, this.items.get(position), holder);

		// give it to android
		return view;
	}

	abstract protected void bindView(int position, Object item,
	    ViewHolder2 view);
}
