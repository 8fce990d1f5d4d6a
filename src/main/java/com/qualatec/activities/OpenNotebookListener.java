/*
 * Notebook preview selection listener that passes the chosen preview to QualatecNavigator to show
 * that notebook, with the explore home activity as the starting screen.
 */
package com.qualatec.activities;

import com.qualatec.fragments.NotebookPreviewSelectionListener;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.QualatecNavigator;

final class OpenNotebookListener implements NotebookPreviewSelectionListener {
  final ExploreHomeActivity activity;

	OpenNotebookListener(ExploreHomeActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onNotebookSelected(NotebookPreviewModel	item)	{
		QualatecNavigator.showNotebook(activity, item);
	}
}
