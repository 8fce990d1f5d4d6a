/*
 * Hosts ExploreBlockFragment full screen on phones for one public item. The notebook is chosen
 * from the extras in the order the class comment gives, and the listener finishes this activity
 * when the fragment is done.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;

import com.qualatec.fragments.ExploreBlockFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;

/**
 * Phone host of an explore item: the "blockPreviewModel" extra, in the notebook of the
 * "notebookPreviewModel" extra, else of the "notebookUuid" extra, else of the item's own first
 * notebook. Finishes when the fragment is done.
 */
public class ExploreBlockActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user has been sent to the splash screen.
        if (isFinishing()) {
            return;
        }
        final Intent intent = getIntent();
        BlockPreviewModel block = (BlockPreviewModel) intent.getParcelableExtra("blockPreviewModel");
        NotebookPreviewModel notebook = (NotebookPreviewModel) intent.getParcelableExtra("notebookPreviewModel");

        // Without a notebook model, the notebookUuid extra wins whenever its key is present, even
        // if its value is null. Only when neither notebook extra is set does the item's own
        // notebook uuid get used. The blockPreviewModel extra is therefore required.
        ExploreBlockFragment fragment = notebook != null
                ? ExploreBlockFragment.newInstance(block, notebook)
                : ExploreBlockFragment.newInstance(block, intent.hasExtra("notebookUuid") ? intent.getStringExtra("notebookUuid") : block.getNotebookUuid());
        fragment.setListener(new FinishExploreBlockListener(this));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
