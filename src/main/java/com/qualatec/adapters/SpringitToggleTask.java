/*
 * Toggles a notebook's springit state off the main thread, then updates the tapped row directly
 * and records success in the adapter's checkedTags so later binds show the same state.
 */
package com.qualatec.adapters;

import android.os.AsyncTask;
import android.view.View;

import com.qualatec.QualatecApplication;

final class SpringitToggleTask extends AsyncTask
{

	final NotebookClickListener listener;
	final View view;
	final NotebookItemHolder holder;

	@Override
	protected final Object doInBackground(Object params[])
	{
		return QualatecApplication.getInstanceLegacy().getDataManager().toggleSpringit(listener.item.getId());
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		// The data manager's result is unboxed, so it must be a non-null Boolean.
		Boolean result = (Boolean) obj;
		if (result.booleanValue())
		{
			// Only success marks the position and drops the click listener; on failure the icon
			// returns and the row stays tappable.
			listener.adapter.checkedTags.add(Integer.valueOf(listener.position));
			view.setOnClickListener(null);
		}
		holder.progress.setVisibility(View.GONE);
		holder.overlay.setVisibility(result.booleanValue() ? View.VISIBLE : View.GONE);
		holder.check.setVisibility(result.booleanValue() ? View.VISIBLE : View.GONE);
		holder.springitIcon.setVisibility(result.booleanValue() ? View.GONE : View.VISIBLE);
		listener.adapter.notifyDataSetChanged();
	}

	SpringitToggleTask(NotebookClickListener itemListener, View itemView, NotebookItemHolder itemHolder)
	{
		listener = itemListener;
		view = itemView;
		holder = itemHolder;
	}
}
