/*
 * Hosts ExploreNotebookFragment full screen on phones for one public notebook. A new fragment
 * replaces the content on every creation, and it is given the notebook before it is committed.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.fragments.ExploreNotebookFragment;
import com.qualatec.models.NotebookPreviewModel;

/**
 * Phone host of a public notebook, the "notebookPreviewModel" extra.
 */
public class ExploreNotebookActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user has been sent to the splash screen.
        if (isFinishing()) {
            return;
        }
        ExploreNotebookFragment fragment = new ExploreNotebookFragment();
        // A missing extra passes null to the fragment.
        fragment.setNotebook((NotebookPreviewModel) getIntent().getParcelableExtra("notebookPreviewModel"));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
