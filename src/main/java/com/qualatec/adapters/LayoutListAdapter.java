/*
 * Base list adapter that inflates each row from layoutRes and lets subclasses fill it in bindView;
 * null items stand for placeholders and get the empty layout instead. Changing the layout with
 * setLayoutRes tells the list both that its data changed and that it is invalidated.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;

import java.util.List;

public abstract class LayoutListAdapter extends ListenableAdapter {
    public Activity activity;
    public List items;
    protected int layoutRes;
    /**
     * When false, getView inflates a fresh row on every call instead of reusing the recycled one.
     */
    protected boolean reuseView;

    public LayoutListAdapter(Activity activity, List items, int layoutRes) {
        this(activity, items, layoutRes, false);
    }

    public LayoutListAdapter(Activity activity, List items, int layoutRes, boolean reuseView) {
        this.activity = activity;
        this.items = items;
        this.layoutRes = layoutRes;
        this.reuseView = reuseView;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

    public final List getItems() {
        return this.items;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// create a new view from the layout
	    if (this.getItem(position) == null)
	        view = activity.getLayoutInflater().inflate(R.layout.empty_layout, parent, false);
	    else {
	        if (view == null || !reuseView)
	            view = activity.getLayoutInflater().inflate(layoutRes, parent, false);
	        bindView(position, this.getItem(position), view);
	    }
        return view;
	}

    protected abstract void bindView(int position, Object item, View view);

    public final int getLayoutRes() {
        return layoutRes;
    }

	public final void setLayoutRes(int layoutRes) {
		if (this.layoutRes != layoutRes) {
			this.layoutRes = layoutRes;
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}
	}

    /**
     * Appends colspan null items, which render as empty cells: colspan 2 on five items gives
     * seven. An empty or null list is left as is.
     */
    public void addPlaceholders(int colspan) {
        if (this.items != null && !this.items.isEmpty())
            for (int i = 0; i < colspan; i++)
                this.items.add(null);
    }
}
