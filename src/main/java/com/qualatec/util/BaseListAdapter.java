/*
 * Adapts a list of items to an Android list view: every row is inflated from one layout resource
 * and then filled by the subclass's inflate hook, with reuse of recycled row views optional.
 */
package com.qualatec.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T>
        extends BaseAdapter
{

    public Activity context;
    private int layout;
    protected abstract void inflate(int position, T item, View view);
    public List<T> items;
    /**
     * When false, getView inflates a fresh row on every call and ignores the recycled view, so the
     * inflate hook never receives a view that was filled for another item.
     */
    private boolean reuse;

    public BaseListAdapter(Activity context, List<T> items, int layout)
    {
        this(context, items, layout, false);
    }

    public BaseListAdapter(Activity context, List<T> items, int layout, boolean reuse)
    {
        super();
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.reuse = reuse;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is just the position, e.g. the third row has id 2.
        return i;
    }

    public Activity getContext()
    {
        return context;
    }

    @Override
    public View getView(int i, View view, ViewGroup group)
    {
        if (view == null || !reuse)
        {
            view = context.getLayoutInflater().inflate(layout, group, false);
        }
        T object = items.get(i);
        inflate(i, object, view);
        return view;
    }
    

    public int getLayout() {
		return layout;
    }
	
    public void setLayout(int layout) {
		// Only a real change of layout fires both notifications, so rows are rebuilt with the new
		// layout.
		if(this.layout != layout) {
	        this.layout = layout;
	        notifyDataSetChanged();
	        notifyDataSetInvalidated();
		}
    }

}
