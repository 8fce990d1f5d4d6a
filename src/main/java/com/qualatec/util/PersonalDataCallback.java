/*
 * Listener for the load of a notebook's personal data. On success it reads the fresh data from the
 * dao and updates the follow control in the given text view through NotebookWidgetUtil. On failure
 * it only logs.
 */
package com.qualatec.util;

import android.util.Log;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.ListenerCallback;
import com.qualatec.daos.PersonalDataDao;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.PersonalDataModel;
import com.qualatec.views.SpringTextView;

final class PersonalDataCallback
  implements ListenerCallback
{
  final PersonalDataDao dao;
  final NotebookPreviewModel notebook;
  final QualatecActivity activity;
  final SpringTextView view;

  PersonalDataCallback(PersonalDataDao paramPersonalDataDao, NotebookPreviewModel paramNotebookPreviewModel, QualatecActivity paramQualatecActivity, SpringTextView paramSpringTextView)
  {
    this.dao = paramPersonalDataDao;
    this.notebook = paramNotebookPreviewModel;
    this.activity = paramQualatecActivity;
    this.view = paramSpringTextView;
  }

  @Override
  public final void onLoadFailed(Object paramObject)
  {
    // On failure only the notebook uuid is logged; the follow control keeps whatever state it
    // showed before.
    Log.e("Qualatec_MetaWidgetUtil", "Error fetching personal data for notebook: " + this.notebook.getUuid());
  }

  @Override
  public final void onLoaded(Object paramObject)
  {
    // onLoaded is treated as success: it re-reads the personal data from the dao and assumes it
    // is present, since isFollowing is called without a null check.
    PersonalDataModel localPersonalDataModel = this.dao.getPersonalData(this.notebook.getUuid());
    // The loaded follow flag decides the state that updateFollowState shows for this notebook in
    // the view.
    NotebookWidgetUtil.updateFollowState(this.activity, this.notebook, this.view, localPersonalDataModel.isFollowing());
  }
}
