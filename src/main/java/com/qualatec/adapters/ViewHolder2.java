/*
 * Caches a list row's child views by id so findViewById runs once per id; ids not found are not
 * cached and are searched again each call.
 */
package com.qualatec.adapters;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple holder for ListView rows.
 */
public final class ViewHolder2 {
	public final View itemView;
    Map views = new HashMap();
	public ViewHolder2(View parent) {
		this.itemView = parent;
	}

    public final View findView(int resId) {
        View view = (View)views.get(resId);
        if (view == null) {
            view = this.itemView.findViewById(resId);
            if (view != null) views.put(resId, view);
        }
        return view;
    }
}
