/*
 * Click handler that opens the profile of the notebook's creator. It does nothing when there is no
 * notebook or no creator username.
 */
package com.qualatec.fragments;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.QualatecNavigator;

final class ExploreNotebookCopyLinkListener implements View.OnClickListener {
    final ExploreNotebookFragment fragment;

    ExploreNotebookCopyLinkListener(ExploreNotebookFragment explorenotebookfragment) {
        fragment = explorenotebookfragment;
    }

    @Override
    public final void onClick(View view) {
        NotebookPreviewModel notebookpreviewmodel = fragment.getNotebook();
        String s;
        // A missing notebook maps to an empty username, so one isEmpty check covers it along with
        // a null or empty creator name.
        if(notebookpreviewmodel != null) {
            s = notebookpreviewmodel.getCreatorUsername();
        } else {
            s = "";
        }
        if (!TextUtils.isEmpty(s)) {
            QualatecNavigator.showUser2(fragment.getQualatecActivity(), s);
        }
    }
}
