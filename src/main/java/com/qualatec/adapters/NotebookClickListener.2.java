package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.BlockInfo;

/**
 * Starts a springit toggle for one notebook and remembers its position so the result can mark it
 * checked.
 */
final class NotebookClickListener
	implements android.view.View.OnClickListener
{

	final NotebookItemAdapter adapter;
	final BlockInfo item;
	final int position;

	@Override
	public final void onClick(View view)
	{
		NotebookItemHolder holder = (NotebookItemHolder) view.getTag();
		// The view has a holder only after bindView has run, so clicks that arrive earlier are
		// dropped.
		if (holder != null)
		{
			holder.overlay.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.VISIBLE);
			(new SpringitToggleTask(this, view, holder)).execute(new Void[0]);
		}
	}

	NotebookClickListener(NotebookItemAdapter notebookItemAdapter, BlockInfo blockInfo, int itemPosition)
	{
		adapter = notebookItemAdapter;
		item = blockInfo;
		position = itemPosition;
	}
}
