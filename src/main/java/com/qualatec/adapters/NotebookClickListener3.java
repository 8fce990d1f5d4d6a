/*
 * Click handler for a notebook slot. It opens the bound notebook preview through
 * QualatecNavigator, casting the data source's activity to QualatecActivity.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.QualatecNavigator;

final class NotebookClickListener3 implements View.OnClickListener {
	final NotebookDataSource adapter;
	final NotebookPreviewModel model;

	NotebookClickListener3(NotebookDataSource adapter, NotebookPreviewModel model) {
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public final void onClick(View view) {
		QualatecNavigator.showNotebook((QualatecActivity) this.adapter.activity, model);
	}
}
